// Stand-in for androidx.activity.enableEdgeToEdge (androidx.activity is not served): lays the
// window out behind transparent system bars, as the real function does.
package androidx.activity

import android.graphics.Color

fun ComponentActivity.enableEdgeToEdge() {
    window.setDecorFitsSystemWindows(false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
}

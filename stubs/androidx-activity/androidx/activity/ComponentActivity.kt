// Stand-in for androidx.activity.ComponentActivity (androidx.activity is not served): a plain
// android.app.Activity that keeps the Compose content given to setContent, so a host can render it.
package androidx.activity

import android.app.Activity
import androidx.compose.runtime.Composable

open class ComponentActivity : Activity() {
    /** The content last given to setContent, with the Android composition locals provided; null before. */
    var composeContent: (@Composable () -> Unit)? = null
}

// Stand-in for androidx.activity.ComponentActivity (androidx.activity is not served): a plain
// android.app.Activity that keeps the Compose content given to setContent, so a host can render it,
// and hands activity results to the launchers registered by rememberLauncherForActivityResult.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable

open class ComponentActivity : Activity() {
    /** The content last given to setContent, with the Android composition locals provided; null before. */
    var composeContent: (@Composable () -> Unit)? = null

    /** The result callback of each registered launcher, by its request code. */
    val resultCallbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    private var lastRequestCode = 0

    fun nextRequestCode(): Int = ++lastRequestCode

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks[requestCode]
        if (callback != null) callback(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }
}

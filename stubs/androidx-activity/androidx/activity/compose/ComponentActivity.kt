// Stand-in for androidx.activity.compose.setContent (activity-compose is not served): keeps the
// content on the activity with LocalContext, LocalConfiguration and LocalLifecycleOwner (the
// activity) provided, ready for a host to render in an ImageComposeScene.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val activity = this
    composeContent = {
        CompositionLocalProvider(
            LocalContext provides activity,
            LocalConfiguration provides activity.resources.configuration,
            LocalLifecycleOwner provides activity,
            content = content,
        )
    }
}

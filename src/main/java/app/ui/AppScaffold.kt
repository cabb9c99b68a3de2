package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The page [content], the [bottomBar] at the bottom edge over it, and an [overlay] on top of both. */
@Composable
fun AppScaffold(content: @Composable () -> Unit, bottomBar: @Composable () -> Unit, overlay: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize()) {
        content()
        Box(Modifier.align(Alignment.BottomCenter)) { bottomBar() }
        overlay()
    }
}

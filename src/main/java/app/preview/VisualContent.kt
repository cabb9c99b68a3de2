package app.preview

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import io.github.gartano.duostatusbar.hook.DuoCanvasView
import io.github.gartano.duostatusbar.hook.DuoPart
import io.github.gartano.duostatusbar.hook.DuoVisual

/**
 * Draws [visual] with the element's canvas renderer ([DuoCanvasView]); [variant] is the part shown,
 * in DuoPart's order (0 the whole element, 1 the ring, 2 the indicators). The preview's bar is
 * dark, so the view gets a night-mode context and draws in the light ink a dark bar uses.
 */
@Composable
fun VisualContent(visual: DuoVisual, modifier: Modifier, variant: Int) {
    AndroidView(
        factory = { context ->
            val night = Configuration(context.resources.configuration).apply {
                uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_YES
            }
            DuoCanvasView(context.createConfigurationContext(night)).apply { start() }
        },
        modifier = modifier,
        update = { view ->
            view.setPart(DuoPart.entries.getOrElse(variant) { DuoPart.FULL })
            view.render(visual)
        },
    )
}

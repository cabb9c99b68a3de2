package app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.preview.VisualContent
import io.github.gartano.duostatusbar.hook.DuoVisual

/**
 * The status-bar preview's content (StatusBarContent): [visual] drawn at the swipe offset
 * [offset] (dp), which a horizontal drag moves through [DragValueHandler] within -[range]..[range]
 * (..0 unless [swipingRight]), [scale] slowing it; each move reports the whole offset to
 * [onChange]. Dimmed and still while not [enabled].
 */
class StatusBarIconContent(
    private val range: Float,
    private val scale: Int,
    private val density: Density,
    private val visual: DuoVisual,
    private val onChange: (Int) -> Unit,
    private val offset: MutableFloatState,
    private val swipingRight: Boolean,
    private val enabled: Boolean,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (@Composable { Content(scope) } as (Composer, Int) -> Unit)(composer, 0)
    }

    @Composable
    private fun Content(scope: BoxWithConstraintsScope) = with(scope) {
        var modifier = Modifier.align(Alignment.Center).offset(offset.floatValue.dp).fillMaxHeight().width(maxHeight * 3)
        if (enabled) {
            val handler = DragValueHandler(range, scale.toFloat(), swipingRight, density, onChange, offset)
            modifier = modifier.pointerInput(handler) { detectHorizontalDragGestures(onHorizontalDrag = handler) }
        }
        VisualContent(visual, modifier.alpha(if (enabled) 1f else 0.45f), 0)
    }
}

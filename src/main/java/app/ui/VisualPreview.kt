/*
 * Draws a mock status bar with a draggable thumb that edits a horizontal offset. For display, the
 * value in offset is mapped onto the available track width. Drags are mapped back into offset
 * units, clamped, written to offset and passed to onChange. In centered mode the offset spans
 * -range..range around the middle; otherwise it spans -range..0 measured from the end. When no
 * visual is supplied, the thumb shows a fixed fallback mapping.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.preview.VisualContent
import io.github.gartano.duostatusbar.hook.DuoMapping
import io.github.gartano.duostatusbar.hook.DuoVisual

@Composable
internal fun VisualPreview(
    range: Float,
    centered: Boolean,
    enabled: Boolean,
    offset: MutableFloatState,
    onChange: (Float) -> Unit,
    visual: DuoVisual?,
    variant: Int,
    modifier: Modifier = Modifier,
) {
    val localDensity = LocalDensity.current
    BoxWithConstraints(modifier) {
        // Track width in dp after 32 dp is reserved for the thumb, never negative; half is the
        // thumb's largest travel.
        val available = (maxWidth.value - 32F).coerceAtLeast(0F)
        val half = available / 2F
        Box(Modifier.matchParentSize().clip(RoundedCornerShape(20.dp)).background(Color(0xFF101114)))
        Box(Modifier.fillMaxWidth().height(40.dp), contentAlignment = Alignment.CenterStart) {
            Text(
                "9:41",
                modifier = Modifier.padding(start = 14.dp, end = 14.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
            )
            val raw = offset.floatValue
            // Maps the stored offset onto the track: centered runs -half..half, otherwise from the end.
            val stretch = when {
                // A zero range or width would divide by zero, so the thumb stays at its anchor.
                range <= 0F || half <= 0F -> 0F
                centered -> raw.coerceIn(-range, range) / range * half
                else -> (raw.coerceIn(-range, 0F) * 2F / range + 1F) * half
            }
            // End-anchored example with range 10 and half 100: raw 0 gives stretch 100 and core 0,
            // so the thumb sits at the end; raw -10 gives stretch -100 and core -200, the full
            // track to the left.
            val core = if (centered) stretch else stretch - half
            val thumb = Modifier
                .align(if (centered) Alignment.Center else Alignment.CenterEnd)
                .offset(x = core.dp)
                .size(32.dp)
                .pointerInput(enabled, centered, range, half) {
                    // The keys restart the gesture detector when any of them change; a disabled or
                    // empty track installs no drag handling.
                    if (!enabled || range <= 0F || half <= 0F) return@pointerInput
                    detectHorizontalDragGestures { change, dragAmount ->
                        change.consume()
                        // The drag arrives in pixels, and converting it to dp matches the units of
                        // half.
                        val dragDp = with(localDensity) { dragAmount.toDp().value }
                        // This reverses the display mapping. Centered, half dp spans range units;
                        // end-anchored, the whole 2×half dp spans range, hence the extra halving.
                        // Example with half 100 and range 10: a 50 dp drag adds 5 centered or 2.5
                        // end-anchored.
                        val step = if (centered) dragDp / half * range else dragDp / half * range / 2F
                        val next = if (centered) {
                            (offset.floatValue + step).coerceIn(-range, range)
                        } else {
                            (offset.floatValue + step).coerceIn(-range, 0F)
                        }
                        // The shared state is written before onChange, so the thumb redraws from
                        // the clamped value.
                        offset.floatValue = next
                        onChange(next)
                    }
                }
            // With no visual given, a fixed DuoMapping.visual result is shown.
            val shown = visual
                ?: DuoMapping.visual(40, false, false, true, 3, 4, false)
            VisualContent(shown, thumb, variant)
        }
    }
}

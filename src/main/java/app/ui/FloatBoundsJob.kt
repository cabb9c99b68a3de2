package app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Horizontal drag handling for the swipe offset; end and cancel clear the dragging flag.
@Suppress("UNCHECKED_CAST")
private suspend fun CoroutineScope.floatBounds(
    pointerScope: PointerInputScope,
    from: Float,
    to: Float,
    step: Float,
    initialIndex: Int,
    onChange: (Float) -> Unit,
    floatsRef: ClosedFloatingPointRange<Float>,
    dragging: MutableState<Boolean>,
    offset: MutableFloatState,
) {
    // The start handler gets the range, step and initial index to set the dragging flag and the
    // starting offset. Each drag event passes through DragFractionLambda. End and cancel both clear
    // dragging, so an interrupted gesture does not leave the flag set.
    pointerScope.detectHorizontalDragGestures(
        onDragStart = ProgressLambda(from, to, onChange, floatsRef, step, dragging, offset, initialIndex) as (Offset) -> Unit,
        onDragEnd = { dragging.value = false },
        onDragCancel = { dragging.value = false },
        onHorizontalDrag = DragFractionLambda(from, to, step, initialIndex, onChange, offset, floatsRef).let { f -> { change, _ -> f.invoke(change.position) } },
    )
}

/**
 * The glass slider's pointer handler (AdaptiveBackdropBox): unless [interactive] is false, a tap
 * (through IndicatorAnimation) and a horizontal drag (through floatBounds) move [progress] to the
 * touch over the track less [rimWidth] and report the value in [range] to [onValueChange].
 */
@Suppress("UNCHECKED_CAST")
class GlassSliderDragHandler(
    private val interactive: Boolean,
    private val widthPx: Float,
    private val rimWidth: Float,
    private val range: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val sensitivity: Float,
    private val onValueChange: (Float) -> Unit,
    private val progress: MutableFloatState,
    private val dragging: MutableState<Boolean>,
) : androidx.compose.ui.input.pointer.PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        if (!interactive) return
        val pointerScope = this
        coroutineScope {
            launch {
                IndicatorAnimation(pointerScope, widthPx, rimWidth, range, steps, sensitivity, onValueChange as (Int) -> Unit, progress)
            }
            launch {
                floatBounds(pointerScope, widthPx, rimWidth, sensitivity, steps, onValueChange, range, dragging, progress)
            }
        }
    }
}

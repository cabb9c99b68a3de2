package app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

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

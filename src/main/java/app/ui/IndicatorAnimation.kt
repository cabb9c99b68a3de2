package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope
import gestures.detectPointerGesture
import kotlinx.coroutines.CoroutineScope
import ranges.ValueRange
import state.ValueHolder

suspend fun CoroutineScope.IndicatorAnimation(
    pointerScope: PointerInputScope,
    itemWidthPx: Float,
    indicatorWidthPx: Float,
    dragRange: ValueRange,
    itemCount: Int,
    startOffsetPx: Float,
    onIndexChange: (Int) -> Unit,
    offsetState: ValueHolder,
) {
    // This suspends for as long as detectPointerGesture runs, so the calling coroutine stays
    // occupied until gesture detection ends.
    pointerScope.detectPointerGesture(
        onGesture = DragFractionLambda(
            itemWidthPx, indicatorWidthPx, startOffsetPx, itemCount, onIndexChange, offsetState, dragRange
        )
    )
}

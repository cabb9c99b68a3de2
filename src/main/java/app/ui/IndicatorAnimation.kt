package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.IndicatorAnimation(
    pointerScope: PointerInputScope,
    itemWidthPx: Float,
    indicatorWidthPx: Float,
    dragRange: ClosedFloatingPointRange<Float>,
    itemCount: Int,
    startOffsetPx: Float,
    onIndexChange: (Int) -> Unit,
    offsetState: MutableFloatState,
) {
    // This suspends for as long as detectTapGestures runs, so the calling coroutine stays
    // occupied until gesture detection ends.
    @Suppress("UNCHECKED_CAST")
    pointerScope.detectTapGestures(
        onTap = DragFractionLambda(
            itemWidthPx, indicatorWidthPx, startOffsetPx, itemCount, onIndexChange, offsetState, dragRange
        ) as (Offset) -> Unit
    )
}

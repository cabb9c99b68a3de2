package app.compose.state

import androidx.compose.ui.geometry.Rect
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.text.TextRange

class ScrollPosition(initialOrientation: Orientation, initialOffset: Float) {
    val offset = mutableFloatStateOf(initialOffset)

    // Set by updatePosition to (maxScrollOffset - delta).
    val maxOffset = mutableFloatStateOf(0f)

    val itemCount = mutableIntStateOf(0)
    var lastBounds = Rect.Zero
    var lastSize = TextRange.Zero
    val scrollState =
        mutableStateOf(
            initialOrientation,
            structuralEqualityPolicy(),
        )

    companion object {
        val stateSaver = listSaver<ScrollPosition, Any>({ listOf(it.offset.floatValue, it.scrollState.value == Orientation.Vertical) }, { ScrollPosition(if (it[1] as Boolean) Orientation.Vertical else Orientation.Horizontal, it[0] as Float) })
    }

    /**
     * Keeps [bounds] inside the visible range and clamps [offset].
     *
     * @param delta visible extent along the scroll axis
     * @param maxScrollOffset full content extent along the scroll axis
     */
    fun updatePosition(
        orientation: Orientation,
        bounds: Rect,
        delta: Int,
        maxScrollOffset: Int,
    ) {
        // Example: a content extent of 500 and a visible extent of 200 give 300.
        maxOffset.floatValue = (maxScrollOffset - delta).toFloat()

        val isVertical = orientation == Orientation.Vertical
        // Start and end of the bounds along the scroll axis.
        val pos = if (isVertical) bounds.top else bounds.left
        val bottom = if (isVertical) bounds.bottom else bounds.right

        // Only adjust when the bounds' left/top corner moved since the last call.
        if (bounds.left != lastBounds.left || bounds.top != lastBounds.top) {
            val currentPos = offset.floatValue
            val height = delta.toFloat()

            // This is the end of the visible window along the axis, not its top.
            val visibleTop = currentPos + height
            // Example: offset 100 and extent 200 show 100..300. Bounds 250..350 give diff 50 and
            // offset 150. Bounds longer than the window that start before it are aligned to their
            // end.
            val diff =
                when {
                    // Scroll forward so the end of the bounds becomes visible.
                    bottom > visibleTop || pos < currentPos && bottom - pos > height -> bottom - visibleTop
                    // Scroll back so the start of the bounds becomes visible.
                    pos < currentPos && bottom - pos <= height -> pos - currentPos
                    else -> 0f
                }
            offset.floatValue = offset.floatValue + diff
            lastBounds = bounds
        }

        // The clamp runs even when the bounds did not move. maxScrollOffset must be at least
        // delta, or the range is empty and coerceIn throws.
        offset.floatValue = offset.floatValue.coerceIn(0f, (maxScrollOffset - delta).toFloat())
        itemCount.intValue = delta
    }
}

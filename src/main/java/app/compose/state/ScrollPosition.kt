package app.compose.state

import geometry.Bounds
import app.settings2.Orientation
import listsavers.ListSaveLambda
import restorers.RestoreLambda
import runtime.FloatState
import runtime.IntState
import runtime.Marker
import runtime.SnapshotValue
import saveable.LambdaSaver
import savers.SaveLambda
import text.TextRangeDefaults

class ScrollPosition(initialOrientation: Orientation, initialOffset: Float) {
    val offset = FloatState(initialOffset)

    // Set by updatePosition to (maxScrollOffset - delta).
    val maxOffset = FloatState(0f)

    val itemCount = IntState(0)
    var lastBounds = Bounds.ZERO
    var lastSize = TextRangeDefaults.ZERO
    val scrollState =
        SnapshotValue(
            initialOrientation,
            Marker.DEFAULT_POLICY,
        )

    companion object {
        val stateSaver = LambdaSaver(ListSaveLambda(4, SaveLambda(3)), 2, RestoreLambda(14))
    }

    /**
     * Keeps [bounds] inside the visible range and clamps [offset].
     *
     * @param delta visible extent along the scroll axis
     * @param maxScrollOffset full content extent along the scroll axis
     */
    fun updatePosition(
        orientation: Orientation,
        bounds: Bounds,
        delta: Int,
        maxScrollOffset: Int,
    ) {
        // Example: a content extent of 500 and a visible extent of 200 give 300.
        maxOffset.set((maxScrollOffset - delta).toFloat())

        val isVertical = orientation == Orientation.Vertical
        // Start and end of the bounds along the scroll axis.
        val pos = if (isVertical) bounds.top else bounds.left
        val bottom = if (isVertical) bounds.bottom else bounds.right

        // Only adjust when the bounds' left/top corner moved since the last call.
        if (bounds.left != lastBounds.left || bounds.top != lastBounds.top) {
            val currentPos = offset.get()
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
            offset.set(offset.get() + diff)
            lastBounds = bounds
        }

        // The clamp runs even when the bounds did not move. maxScrollOffset must be at least
        // delta, or the range is empty and coerceIn throws.
        offset.set(offset.get().coerceIn(0f, (maxScrollOffset - delta).toFloat()))
        itemCount.set(delta)
    }
}

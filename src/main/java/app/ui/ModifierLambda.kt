package app.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/** Kind 0 yields a horizontal offset of [value]; any other kind scales a graphics layer by [value] percent. */
class ModifierLambda(val kind: Int, val value: Float) : (Any?) -> Any {
    override fun invoke(slot: Any?): Any = when (kind) {
        0 -> IntOffset(value.roundToInt(), 0)
        else -> {
            // Converts a percent to a factor, so 150 becomes 1.5 on both axes; the slot must be a
            // GraphicsLayerScope.
            val scale = value / 100f
            (slot as GraphicsLayerScope).scaleX = scale
            slot.scaleY = scale
            Unit
        }
    }
}

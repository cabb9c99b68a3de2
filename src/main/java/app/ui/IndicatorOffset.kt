package app.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/** Places the nav indicator at (x, y) px, rounded to whole pixels. */
class IndicatorOffset(private val x: Float, private val y: Float) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset = IntOffset(x.roundToInt(), y.roundToInt())
}

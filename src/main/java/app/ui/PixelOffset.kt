package app.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

// Offset block that places content at the given position, rounded to whole pixels.
internal class PixelOffset(private val x: Float, private val y: Float) : (Density) -> IntOffset {
    /**
     * Density is ignored because x and y are already pixel values. They are only rounded to whole
     * pixels.
     */
    override fun invoke(density: Density): IntOffset =
        IntOffset(MathUtils.round(x), MathUtils.round(y))
}

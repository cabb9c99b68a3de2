package drawblocks

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/** Draws the content, then a faint frost of [color] over it. */
class ColorFillDraw(private val color: Color) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.drawRect(color.copy(alpha = color.alpha * 0.06f))
    }
}

package drawblocks

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * A soft white glow under the held nav indicator: centred on [center] (px along the bar), as wide
 * as the indicator is high, fading in with the press spring [press] (0..1).
 */
class PressHighlightDraw(
    private val center: Animatable<Float, AnimationVector1D>,
    private val heightPx: Float,
    private val press: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val radius = heightPx.coerceAtLeast(1f)
        val middle = Offset(center.value, scope.size.height / 2f)
        val alpha = 0.18f * press.value.coerceIn(0f, 1f)
        scope.drawCircle(
            Brush.radialGradient(listOf(Color.White.copy(alpha = alpha), Color.Transparent), middle, radius),
            radius,
            middle,
        )
    }
}

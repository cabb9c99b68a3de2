package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Fills the nav indicator with the bar tint; while held it brightens towards [overlay] as the
 * press spring ([press], 0..1) grows, more strongly on a light theme.
 */
class IndicatorSurface(
    private val isDark: Boolean,
    private val isPressed: Boolean,
    private val tint: Color,
    private val overlay: Color,
    private val press: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(tint)
        if (isPressed) {
            val strength = if (isDark) 0.16f else 0.3f
            scope.drawRect(overlay.copy(alpha = overlay.alpha * strength * press.value.coerceIn(0f, 1f)))
        }
    }
}

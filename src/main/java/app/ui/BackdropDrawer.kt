package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Fills the backdrop with a translucent tint of the enabled or disabled colour. */
class BackdropDrawer(val on: Color, val off: Color, val enabled: Boolean) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The enabled tint is more translucent (0.72 alpha) than the disabled one (0.9).
        scope.drawRect(if (enabled) on.copy(alpha = 0.72f) else off.copy(alpha = 0.9f))
    }
}

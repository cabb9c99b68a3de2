package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

/**
 * The nav slot under the indicator's centre while it is held, or -1 when it is not. With 100px
 * slots a centre at 250px is over slot 2; the result stays within the items.
 */
class HoveredIndexCalculation(
    private val center: Animatable<Float, AnimationVector1D>,
    private val itemWidthPx: Float,
    private val items: List<NavItem>,
    private val pressed: MutableState<Boolean>,
) : () -> Int {
    override fun invoke(): Int {
        if (!pressed.value || itemWidthPx <= 0f || items.isEmpty()) return -1
        return (center.value / itemWidthPx).toInt().coerceIn(0, items.lastIndex)
    }
}

package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Moves the nav indicator to the selected slot when the selection changes, unless the user is
 * holding it.
 */
class SelectionSync(
    private val center: Animatable<Float, AnimationVector1D>,
    private val selectedIndex: Int,
    private val pressed: MutableState<Boolean>,
    private val itemWidthPx: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (pressed.value) return
        SpringOffsetAnimation(center, selectedIndex, itemWidthPx).invoke(scope)
    }
}

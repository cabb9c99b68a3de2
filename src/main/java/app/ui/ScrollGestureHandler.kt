/*
 * Handles each drag event by consuming it and recording the sign of any horizontal movement in
 * currentScrollDirection. It then launches SnapOffsetAnimation in scope with the raw offset and
 * the values fixed at construction.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollGestureHandler(private val scope: CoroutineScope, private val currentScrollDirection: MutableState<Float>, private val toggleSetting: Animatable<Float, AnimationVector1D>, private val isLoading: Float, private val viewModel: Float, private val dumpFile: List<*>) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        // A purely vertical drag keeps the previous direction instead of resetting it.
        if (dragAmount.x != 0f) {
            currentScrollDirection.value = if (dragAmount.x > 0f) 1f else -1f
        }
        // One coroutine is launched for every drag event.
        scope.launch {
            SnapOffsetAnimation(toggleSetting, dragAmount, isLoading, viewModel, dumpFile)
        }
    }
}

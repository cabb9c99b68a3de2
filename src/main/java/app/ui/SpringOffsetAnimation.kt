/*
 * Springs a 1-D `Animatable` to the centre of slot `index` in a row of equal slots.
 * `SpringOffsetAnimation` wraps the call as a suspend block that can be passed to `launch`.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

private suspend fun springOffsetAnimation(
    animatable: Animatable<Float, AnimationVector1D>,
    index: Int,
    itemSize: Float,
) {
    // The target is the slot's midpoint. For example, index 2 with itemSize 40 gives (2 + 0.5) ×
    // 40 = 100. A later `animateTo` on the same `Animatable` cancels this one.
    animatable.animateTo(
        targetValue = (index + 0.5f) * itemSize,
        animationSpec = spring(
            dampingRatio = 0.78f,
            stiffness = 420f,
        ),
    )
}

/** [springOffsetAnimation] as a coroutine block, to launch from gesture callbacks. */
class SpringOffsetAnimation(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val index: Int,
    private val itemSize: Float,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = springOffsetAnimation(animatable, index, itemSize)
}

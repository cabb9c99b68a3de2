package gestures

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Start of a drag on the nav bar: the indicator is held ([pressed]), the drag direction is reset,
 * any running indicator animation stops where it is, and the owner hears about the press.
 */
class SliderGestureCallback(
    private val onChange: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val pressed: MutableState<Boolean>,
    private val direction: MutableState<Float>,
    private val center: Animatable<Float, AnimationVector1D>,
) : (Offset) -> Unit {
    override fun invoke(start: Offset) {
        pressed.value = true
        direction.value = 0f
        onChange(true)
        scope.launch { center.stop() }
    }
}

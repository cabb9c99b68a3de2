package app.ui

import androidx.compose.runtime.MutableFloatState

/**
 * The swipe's set-progress action (SemanticsApplier): the target is clamped to -[measuredDp]..[upper],
 * stored in [offset] and reported in whole units, like a drag (DragValueHandler); always handled.
 */
internal class ScrollLambda(
    private val measuredDp: Float,
    private val upper: Float,
    private val onChange: (Any) -> Unit,
    private val offset: MutableFloatState,
) : (Float) -> Boolean {
    override fun invoke(target: Float): Boolean {
        offset.floatValue = target.coerceIn(-measuredDp, upper)
        onChange(offset.floatValue.toInt())
        return true
    }
}

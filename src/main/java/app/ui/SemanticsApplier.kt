package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.setProgress

// Exposes the swipe offset as an adjustable progress range for accessibility; nothing is
// reported while disabled.
private fun SemanticsPropertyReceiver.applySwipeMeasurement(
    enabled: Boolean,
    swipingRight: Boolean,
    measuredDp: Float,
    sizeRef: MutableFloatState,
    screenState: (Any) -> Unit,
) {
    if (!enabled) return
    // The upper bound is measuredDp only when swiping right. With measuredDp 80 the range is
    // -80..80 when swiping right, otherwise -80..0.
    val left = if (swipingRight) measuredDp else 0f
    val floatRange = -measuredDp..left
    // Steps is 0, so the range is continuous.
    progressBarRangeInfo = ProgressBarRangeInfo(sizeRef.floatValue, floatRange, 0)
    setProgress(
        action = ScrollLambda(
            measuredDp,
            left,
            screenState,
            sizeRef,
        ),
    )
}

/**
 * The status-bar preview's semantics block (StatusBarContent): the swipe offset [sizeRef] as an
 * adjustable progress range of half-width [measuredDp], set through [screenState].
 */
class StatusBarClickHandler(
    private val enabled: Boolean,
    private val swipingRight: Boolean,
    private val measuredDp: Float,
    private val sizeRef: MutableFloatState,
    private val screenState: (Any) -> Unit,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) =
        receiver.applySwipeMeasurement(enabled, swipingRight, measuredDp, sizeRef, screenState)
}

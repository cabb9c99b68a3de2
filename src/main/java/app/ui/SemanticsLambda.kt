/*
 * Gives accessibility services a slider's value, range and step count. When the slider is enabled,
 * it also lets them set a new value through onChanged.
 */
package app.ui

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.setProgress

class SemanticsLambda(
    val value: Float,
    val range: ClosedFloatingPointRange<Float>,
    val steps: Int,
    val enabled: Boolean,
    val onChanged: (Float) -> Unit,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.progressBarRangeInfo = ProgressBarRangeInfo(value, range, steps)
        if (enabled) {
            // The requested value is clamped before the callback, so with a range of 0 to 100 a
            // request of 140 arrives as 100. Returning true reports the action as handled.
            semantics.setProgress { target ->
                onChanged(target.coerceIn(range))
                true
            }
        }
    }
}

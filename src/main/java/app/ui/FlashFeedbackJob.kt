/*
 * Blinks a visibility flag. With a nonzero mode it hides the flag, waits 180 ms, shows it, then
 * hides it again after a delay set by eventType: 1600 ms for flashlight, 1050 ms for screenshot
 * and 1450 ms otherwise. Mode 0 leaves the flag untouched.
 */
package app.ui

import androidx.compose.runtime.MutableState
import io.github.gartano.duostatusbar.hook.events.LiveEventType

internal class FlashFeedbackJob(
    private val mode: Int,
    private val eventType: Int,
    private val visible: MutableState<Boolean>,
) : SuspendingJob {
    override suspend fun run() {
        if (mode == 0) return
        visible.value = false
        kotlinx.coroutines.delay(180L)
        visible.value = true
        kotlinx.coroutines.delay(
            when (eventType) {
                LiveEventType.FLASHLIGHT.riveId -> 1_600L
                LiveEventType.SCREENSHOT.riveId -> 1_050L
                else -> 1_450L
            },
        )
        visible.value = false
    }
}

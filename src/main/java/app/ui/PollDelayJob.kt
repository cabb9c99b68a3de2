/*
 * While enabled and active, increments counter immediately and then every 3200 ms until the
 * coroutine is cancelled. Otherwise it resets counter to 0 once and returns.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class PollDelayJob(
    private val enabled: Boolean,
    private val active: Boolean,
    private val counter: MutableState<Int>,
) : SuspendingJob {
    override suspend fun run() {
        if (!enabled || !active) {
            counter.value = 0
        } else {
            while (true) {
                counter.value = counter.value + 1
                kotlinx.coroutines.delay(3200L)
            }
        }
    }
}

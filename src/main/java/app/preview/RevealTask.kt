package app.preview

import androidx.compose.runtime.MutableState
import io.github.gartano.duostatusbar.hook.DuoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Periodic reveal task — every delayMs it asks the current binding to reveal for 160 ms.
 * Runs only when both enabled and keepRevealed are set; a failed reveal does not stop the loop.
 */
class RevealTask(
    private val enabled: Boolean,
    private val keepRevealed: Boolean,
    private val delayMs: Long,
    private val bindingState: MutableState<DuoBinding?>
) {
    // Core state
    var binding: DuoBinding? = null

    suspend fun run(scope: CoroutineScope): Unit {
        // Precondition: both enabled && keepRevealed
        if (!enabled || !keepRevealed) return

        // Infinite loop: delay -> reveal -> short delay -> hide
        while (true) {
            // The binding is non-null only after a reveal call has returned in the current pass.
            binding = null

            // Phase 1: wait before the next reveal
            delay(delayMs)

            // Phase 2: reveal the current binding briefly
            val currentBinding = bindingState.value
            if (currentBinding != null) {
                try {
                    currentBinding.requestReveal(1000)
                    binding = currentBinding
                    delay(160L)
                } catch (e: Throwable) {
                    // Errors of a single reveal are ignored
                } finally {
                    // Also on cancellation during the 160 ms, so the reveal never stays on.
                    runCatching { currentBinding.requestReveal(0) }
                }
            }
        }
    }
}

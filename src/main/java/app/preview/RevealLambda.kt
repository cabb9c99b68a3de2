package app.preview

import androidx.compose.runtime.MutableState
import io.github.gartano.duostatusbar.hook.DuoBinding
import kotlinx.coroutines.delay

/**
 * Reveal pulses for the current [DuoBinding] in [binding].
 *
 * [mode] 0: if [visible], reveal once for [durationMs] plus 60 ms, then request reveal 0.
 * Other modes: repeat the pulse with a 700 ms pause until the binding is gone or the coroutine
 * is cancelled; each pulse requests reveal 0 when it ends.
 */
internal suspend fun revealBinding(
  mode: Int,
  visible: Boolean,
  binding: MutableState<DuoBinding?>,
  durationMs: Int,
) {
  if (mode == 0) {
    if (!visible) return
    val b = binding.value ?: return
    // The finally requests reveal 0 even if the coroutine is cancelled during the delay.
    try {
      b.requestReveal(durationMs)
      // The extra 60 ms keeps the reveal up past the requested duration before it is cleared.
      delay(durationMs + 60L)
    } finally {
      b.requestReveal(0)
    }
  } else {
    while (true) {
      // The binding is re-read on each pulse, so clearing it ends the loop.
      val b = binding.value ?: return
      try {
        b.requestReveal(durationMs)
        delay(durationMs + 60L)
      } finally {
        b.requestReveal(0)
      }
      delay(700L)
    }
  }
}

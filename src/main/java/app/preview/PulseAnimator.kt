package app.preview

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope

/**
 * Cyclic pulser — animates a float state through a looping phase schedule.
 * startTime captured on first frame; cycle time = ((nowNs - startNs) / 1_000_000) % durationMs.
 * Normalized by durationMs, the value is 0 until 0.16, ramps up until 0.46, stays 1 until 0.62,
 * ramps down until 0.92 and is 0 after that.
 */
class PulseAnimator(
    private val enabled: Boolean,
    private val durationMs: Long,
    private val target: MutableFloatState
) {
    // Core state
    var startTime: Long = 0L

    suspend fun run(scope: CoroutineScope): Unit {
        // When disabled, the target is never written.
        if (!enabled) return

        // Phase 1: capture start time
        startTime = withFrameNanos { it }

        // Phase 2: loop forever with cycle time = ((now - start) / 1_000_000) % durationMs
        var cycleTimeMs: Long
        // The first value is written one frame after the start time is captured.
        var now: Long = withFrameNanos { it }

        while (true) {
            // A durationMs of zero throws ArithmeticException. With 1000 ms and 2350 ms elapsed,
            // the cycle time is 350 and the normalized time is 0.35.
            cycleTimeMs = (now - startTime) / 1_000_000L % durationMs
            val normalizedTime = cycleTimeMs.toFloat() / durationMs

            // Branch cascade: calculate pulse value [0, 1]
            val pulseValue = when {
                normalizedTime < 0.16f -> 0.0f
                normalizedTime < 0.46f -> {
                    val u = (normalizedTime - 0.16f) / 0.3f
                    // This is smoothstep 3u²−2u³. At 0.35, u is about 0.633 and the value is about
                    // 0.695.
                    val cubicInDecay = u * u * (3.0f - u * 2.0f)
                    cubicInDecay
                }
                normalizedTime < 0.62f -> 1.0f
                normalizedTime < 0.92f -> {
                    // The offsets add up to 0.62, so u runs from 0 to 1 across the ramp down. Both
                    // ramps meet the flat parts with no jump.
                    val u = (normalizedTime - 0.16f - 0.3f - 0.16f) / 0.3f
                    val cubicInDecay = u * u * (3.0f - u * 2.0f)
                    1.0f - cubicInDecay
                }
                else -> 0.0f
            }

            // Call setter
            target.floatValue = pulseValue

            // Wait for the next frame time
            now = withFrameNanos { it }
        }
    }
}

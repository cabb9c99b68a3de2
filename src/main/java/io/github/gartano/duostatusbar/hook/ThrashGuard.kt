package io.github.gartano.duostatusbar.hook

/**
 * Thrash suppressor: counts how often a repair fires and trips once [maxEvents] land within
 * [windowMs]. A tripped guard stays tripped until [reset].
 *
 * The caller supplies the clock in milliseconds.
 */
internal class ThrashGuard(
    private val windowMs: Long = 10_000L,
    private val maxEvents: Int = 8,
) {
    private var windowStartedAt = 0L
    private var events = 0
    private var tripped = false

    /** True once the rate is exceeded; stays true until [reset]. */
    val isTripped: Boolean get() = tripped

    fun count(): Int = events

    /**
     * Record one repair event at [nowMs]. Returns true once the guard is (now or previously)
     * tripped, i.e. the caller should NOT perform the repair.
     */
    fun record(nowMs: Long): Boolean {
        // Once tripped, events stop being counted.
        if (tripped) return true
        // Fixed window that restarts on the first event after a reset or once windowMs has passed
        // since it began. With the defaults, 8 events within 10 s trip the guard.
        if (events == 0 || nowMs - windowStartedAt >= windowMs) {
            windowStartedAt = nowMs
            events = 0
        }
        events += 1
        // The event that reaches maxEvents already returns true.
        if (events >= maxEvents) {
            tripped = true
            return true
        }
        return false
    }

    fun reset() {
        tripped = false
        events = 0
        windowStartedAt = 0L
    }

    fun describe(): String =
        "$events event(s) in ${windowMs / 1000}s${if (tripped) " (tripped)" else ""}"
}

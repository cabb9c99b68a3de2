package io.github.gartano.duostatusbar.hook.events

/**
 * A live event. A timed event stores its absolute expiry instead of keeping a timer.
 */
data class LiveEvent(
    val type: LiveEventType,
    val source: String = "",
    val startedAtMillis: Long,
    val durationMs: Long? = type.defaultDurationMs,
) {
    /**
     * A null duration means no expiry; start 1000 with duration 3000 ends at 4000.
     */
    val endsAtMillis: Long? = durationMs?.let { startedAtMillis + it }
    val riveId: Int get() = type.riveId
}

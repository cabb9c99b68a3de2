package io.github.gartano.duostatusbar.hook.events

/**
 * Holds at most one active [LiveEvent].
 *
 * The enable check and the clock are injected, so callers can drive the same behaviour with
 * explicit timestamps.
 */
class EventArbiter(
    private val isEnabled: (LiveEventType) -> Boolean = { true },
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private var _active: LiveEvent? = null

    val active: LiveEvent?
        get() = _active

    fun offer(
        type: LiveEventType,
        source: String = "",
        durationMs: Long? = type.defaultDurationMs,
        startedAtMillis: Long = clock(),
    ): LiveEvent? {
        // A disabled type returns null and keeps any active event.
        if (!isEnabled(type)) return null
        val event = LiveEvent(
            type = type,
            source = source,
            startedAtMillis = startedAtMillis,
            durationMs = durationMs,
        )
        // Any accepted offer replaces the active event, whatever its type.
        _active = event
        return event
    }

    fun tick(now: Long = clock()): LiveEvent? {
        val current = _active ?: return null
        val endsAt = current.endsAtMillis
        // Expiry is inclusive: an event ending at 4000 clears on tick(4000); one with no end
        // stays.
        if (endsAt != null && now >= endsAt) _active = null
        return _active
    }

    fun end(type: LiveEventType? = null) {
        if (type == null || _active?.type == type) _active = null
    }

    fun clear() {
        _active = null
    }

    companion object {
        /** The default enable check: every type is enabled. */
        @JvmStatic
        fun alwaysEnabled(type: LiveEventType): Boolean = true

        /** The default clock. */
        @JvmStatic
        fun currentTimeMillis(): Long = System.currentTimeMillis()
    }
}

/*
 * Drives EventArbiter with a controllable clock and CALL disabled. Offering replaces the active
 * event, and end clears it only for the matching type or no type. Timed events expire at offer
 * time plus duration, and disabled types return null.
 */
package io.github.gartano.duostatusbar.hook.events

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Live-event arbitration: one event at a time, absolute expiry, disabled types ignored. */
class EventArbiterTest {
    /**
     * Set to 1000 so offers compute their expiry from a known time.
     */
    private var now = 1_000L
    private val arbiter = EventArbiter(isEnabled = { it != LiveEventType.CALL }, clock = { now })

    @Test
    fun newEventReplacesTheActiveOne() {
        arbiter.offer(LiveEventType.FLASHLIGHT)
        val shot = arbiter.offer(LiveEventType.SCREENSHOT, "file:dir")
        assertEquals(shot, arbiter.active)
        // Ending a type other than the active one leaves it; end() with no type clears whatever is
        // active.
        arbiter.end(LiveEventType.FLASHLIGHT) // not the active type: kept
        assertEquals(shot, arbiter.active)
        arbiter.end()
        assertNull(arbiter.active)
    }

    @Test
    fun timedEventExpiresInclusivelyAndUntimedStays() {
        // Offered at 1000 with 3000 ms, the event expires at 4000. It is still active at 3999 and
        // gone at exactly 4000.
        arbiter.offer(LiveEventType.UNLOCK, durationMs = 3_000L)
        assertEquals(LiveEventType.UNLOCK, arbiter.tick(3_999L)?.type)
        assertNull(arbiter.tick(4_000L))
        arbiter.offer(LiveEventType.FLASHLIGHT)
        // With no duration the event never expires, even at Long.MAX_VALUE.
        assertEquals(LiveEventType.FLASHLIGHT, arbiter.tick(Long.MAX_VALUE)?.type)
    }

    @Test
    fun disabledTypeIsIgnoredAndKeepsTheActiveEvent() {
        val flash = arbiter.offer(LiveEventType.FLASHLIGHT)
        assertNull(arbiter.offer(LiveEventType.CALL))
        assertEquals(flash, arbiter.active)
    }
}

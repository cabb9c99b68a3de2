/*
 * Runs SystemUI in a host on the canvas engine and fires its events. These include hooked
 * screenshot, unlock and torch calls; download, call and alarm broadcasts; and a saved screenshot
 * file. Each test reads the DuoCanvasView visual to see which LiveEventType is shown. Timed events
 * must clear after idle time, and events disabled in settings must leave the element unchanged.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.telephony.TelephonyManager
import io.github.gartano.duostatusbar.SystemUiHost
import io.github.gartano.duostatusbar.hook.events.LiveEventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** H3: SystemUI's events reach the element one at a time, show for their time and clear; disabled ones are ignored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveEventsJobTest {
    private val host = SystemUiHost().apply {
        saveSettings { it.copy(enabled = true, engineMode = "canvas") }
        load("com.android.systemui")
        start()
    }
    /**
     * The canvas engine makes the element a DuoCanvasView; !! fails if its visual is not set.
     */
    private val visual get() = (host.element() as DuoCanvasView).visual!!

    /** The event the element shows, or null. */
    private fun shown(): LiveEventType? = LiveEventType.entries.firstOrNull { visual.eventVisible && it.riveId == visual.eventId }

    @Test
    fun hookedEventShowsForItsTimeAndTheTorchWhileOn() {
        host.takeScreenshot()
        assertEquals(LiveEventType.SCREENSHOT, shown())
        // The screenshot has cleared within 1.1 s.
        host.idle(1_100)
        assertNull(shown())
        // The unlock is asserted gone after 1.5 s, even though the keyguard fade arrives 1 s in.
        host.authenticate()
        host.idle(1_000)
        host.keyguardFadedAway() // the same unlock's fallback signal does not restart it
        host.idle(500)
        assertNull(shown())
        // The torch is untimed: still shown 10 s later while on, and gone at once when turned off.
        host.setFlashlight(true)
        host.idle(10_000)
        assertEquals(LiveEventType.FLASHLIGHT, shown())
        host.setFlashlight(false)
        assertNull(shown())
    }

    @Test
    fun broadcastsAndScreenshotFilesReachTheElement() {
        // A running download at 40 percent paints a wash with opacity and a left end above 0.
        // Finishing returns it to IDLE.
        host.sendDownload(active = true, progress = 40)
        assertTrue(visual.wash.opacity > 0f && visual.wash.leftEnd > 0f)
        host.sendDownload(active = false, progress = 100)
        assertEquals(DownloadWash.IDLE, visual.wash)
        // Ringing shows CALL until the call state goes back to idle.
        host.sendCallState(TelephonyManager.EXTRA_STATE_RINGING)
        assertEquals(LiveEventType.CALL, shown())
        host.sendCallState(TelephonyManager.EXTRA_STATE_IDLE)
        assertNull(shown())
        host.sendNextAlarmChanged()
        assertEquals(LiveEventType.ALARM, shown())
        host.idle(1_500)
        // A new screenshot file alone, with no hook call, also shows SCREENSHOT.
        host.saveScreenshotFile("Screenshot_1.png")
        assertEquals(LiveEventType.SCREENSHOT, shown())
    }

    @Test
    fun eventsTurnedOffInTheSettingsAreIgnored() {
        // 255 with the bit of value 4 cleared is 251, and the screenshot below is then ignored.
        // Download progress is off too, so the wash stays IDLE.
        host.saveSettings { it.copy(eventMask = 255 and 4.inv(), downloadProgressEnabled = false) }
        host.settingsChanged()
        host.takeScreenshot()
        host.sendDownload(active = true, progress = 40)
        assertNull(shown())
        assertEquals(DownloadWash.IDLE, visual.wash)
    }
}

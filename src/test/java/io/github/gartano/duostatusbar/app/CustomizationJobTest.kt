/*
 * Calls the settings screen's control handlers directly under Robolectric and checks that each
 * writes its value into the settings saved for the current orientation and sends the
 * SETTINGS_CHANGED broadcast. Every handler gets the same apply lambda, which passes a new
 * DuoSettings through SettingsCards.applySettings into the shared Compose state, so a later
 * handler reads state.value after earlier ones changed it. The stock-icon tests set up the
 * DeviceShell fake and, in one case, a Shizuku binder; the @After method detaches the binder and
 * clears MainThread's service and connecting flag.
 */
package io.github.gartano.duostatusbar.app

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.MainThread
import app.settings2.Orientation
import app.ui.SelectAction
import app.ui.SettingUpdater
import app.ui.SettingsAction
import app.ui.SettingsCards
import app.ui.StockIconBlacklist
import app.ui.StyleUpdateLambda
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceShell
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rikka.shizuku.Shizuku
import shizukuserver.ShizukuServer

/** A3/A4: each kind of section control saves its setting for this orientation and tells SystemUI; stock icons through icon_blacklist. */
@RunWith(RobolectricTestRunner::class)
class CustomizationJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test starts from the settings in storage.
     */
    private val state = mutableStateOf(DuoPrefs.loadCurrentSettings(app))
    /**
     * Every handler below saves through this lambda, so state.value holds whatever was last
     * applied.
     */
    private val apply: (DuoSettings) -> Unit = { SettingsCards.applySettings(app, state, it) }

    @After
    fun noShizuku() {
        Shizuku.onBinderReceived(null, app.packageName)
        MainThread.service = null
        MainThread.connecting = false
    }

    /**
     * Reads back from storage for Orientation.current rather than from the in-memory state, so a
     * value only counts once it is saved for this orientation.
     */
    private fun saved() = DuoPrefs.loadSettings(app, Orientation.current(app))

    /**
     * Checks only the action of the last broadcast the application sent.
     */
    private fun assertAnnounced() =
        assertEquals("io.github.gartano.duostatusbar.SETTINGS_CHANGED", shadowOf(app).broadcastIntents.last().action)

    @Test
    fun switchSliderChoiceAndEventBitAreSavedAndAnnounced() {
        // The Int picks which setting the updater writes; the test expects 6 to select showInQs.
        SettingUpdater(apply, state.value, 6)(false)
        assertEquals(false, saved().showInQs)
        assertAnnounced()
        // The slider's float is stored as an Int, so -7.2f is expected to be saved as -7.
        StyleUpdateLambda(apply, state.value, 24)(-7.2f)
        assertEquals(-7, saved().iosBatteryOffset)
        StyleUpdateLambda(apply, state.value, 29)(150f)
        assertEquals(150, saved().iosCellScale)
        // The lambda copies the chosen key into designStyle; choice 1 is expected to carry "new".
        SelectAction({ key: Any? -> apply(state.value.copy(designStyle = key as String)) }, 1).invoke()
        assertEquals("new", saved().designStyle)
        // The mask is captured before the toggle. Update 9 receives the opposite of bit 2's
        // current state, so the saved mask is the old one with bit 2 flipped: for example, 0b101
        // becomes 0b111.
        val mask = state.value.eventMask
        SettingUpdater(apply, state.value, 9)(!DuoPrefs.hasFlag(mask, 2))
        assertEquals(mask xor 2, saved().eventMask)
        assertAnnounced()
    }

    @Test
    fun engineChoiceSavesTheEngineAndWhetherRiveIsUsed() {
        val choose = SettingsAction(state, app) // the engine section's dropdown handler
        choose("canvas")
        // Both fields are compared as one Pair, so a failure shows them together; choosing canvas
        // must also turn useRive off.
        assertEquals("canvas" to false, saved().engineMode to saved().useRive)
        assertAnnounced()
        choose("rive")
        assertEquals("rive" to true, saved().engineMode to saved().useRive)
    }

    @Test
    fun hidingAStockIconWritesItsSlotIntoIconBlacklistThroughShizuku() {
        DeviceShell.reset(root = false)
        // The blacklist is preloaded with "rotate" so the test can see that the new slot is
        // appended to it rather than replacing it.
        DeviceShell.putSetting("secure", "icon_blacklist", "rotate")
        Shizuku.onBinderReceived(ShizukuServer().binder, app.packageName)
        // Starts non-null, so the final assertNull proves the callback was called with null, not
        // skipped.
        var message: String? = "unset"
        val next = state.value.copy(hiddenStockIcons = "slot:alarm_clock")
        StockIconBlacklist.apply(app, state.value, next, { message = it }, apply)
        // The write completes asynchronously. This loop runs the main looper every 20 ms until the
        // new slot is saved or 10 s have passed.
        val deadline = System.currentTimeMillis() + 10_000
        while (saved().hiddenStockIcons != "slot:alarm_clock" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The slot name after the "slot:" prefix is appended with a comma after the existing
        // entry.
        assertEquals("rotate,alarm_clock", DeviceShell.setting("secure", "icon_blacklist"))
        assertEquals("slot:alarm_clock", saved().hiddenStockIcons)
        assertNull(message)
    }

    @Test
    fun withoutShizukuNothingIsWrittenAndTheUserIsTold() {
        // The fake shell is reset with root = true, but no Shizuku binder is attached.
        DeviceShell.reset(root = true)
        var message: String? = null
        // This apply lambda throws, so any attempt to save fails the test.
        StockIconBlacklist.apply(app, state.value, state.value.copy(hiddenStockIcons = "slot:alarm_clock"), { message = it }) {
            error("saved without Shizuku")
        }
        assertEquals(app.getString(R.string.settings_icons_no_shizuku), message)
        // An empty shell log shows that no command was run.
        assertTrue(DeviceShell.log().isEmpty())
        assertEquals("", saved().hiddenStockIcons)
    }
}

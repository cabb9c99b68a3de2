/*
 * Checks that DuoPrefs keeps settings for each orientation apart, and that
 * SettingsCards.applySettings both saves and broadcasts SETTINGS_CHANGED. It also checks that
 * turning off the last enabled orientation rewrites the stock icon blacklist through the shell
 * service in MainThread.service. The last test covers which cards SettingsCards.isCardEnabled dims
 * for each mode.
 */
package io.github.gartano.duostatusbar.app

import android.os.IBinder
import androidx.compose.runtime.mutableStateOf
import app.settings2.DuoPrefs
import app.settings2.IShellService
import app.settings2.MainThread
import app.settings2.Orientation
import app.ui.CardType
import app.ui.SettingsCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsOrientationTest {

    @Test
    fun landscapeSettingsAreReadBackForLandscapeOnly() {
        val app = RuntimeEnvironment.getApplication()
        // Read before anything is saved, so these are the portrait defaults.
        val defaults = DuoPrefs.loadSettings(app, Orientation.PORTRAIT)
        val landscape = defaults.copy(enabled = true, sizePercent = 150, iosMode = true)
        DuoPrefs.saveSettings(app, landscape, Orientation.LANDSCAPE)
        assertEquals(landscape, DuoPrefs.loadSettings(app, Orientation.LANDSCAPE))
        // Portrait still equals the defaults, which shows the landscape save used keys of its own.
        assertEquals(defaults, DuoPrefs.loadSettings(app, Orientation.PORTRAIT))
    }

    @Test
    fun appliedSettingsAreSavedAndAnnouncedUnderTheReceiversAction() {
        val app = RuntimeEnvironment.getApplication()
        val state = mutableStateOf(DuoPrefs.loadCurrentSettings(app))
        SettingsCards.applySettings(app, state, state.value.copy(sizePercent = 150))
        assertEquals(150, DuoPrefs.loadCurrentSettings(app).sizePercent)
        assertEquals("io.github.gartano.duostatusbar.SETTINGS_CHANGED", shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun turningTheLastOrientationOffShowsHiddenStockIconsAgain() {
        val app = RuntimeEnvironment.getApplication()
        var blacklist = "alarm,wifi,mobile,battery"
        // A fake shell service. A "settings put" command stores the text between its first pair of
        // single quotes as the blacklist, and every command returns the current blacklist, so
        // later reads see earlier writes.
        MainThread.service = object : IShellService {
            override fun exec(str: String): String {
                if (str.startsWith("settings put")) blacklist = str.substringAfter("'").substringBefore("'")
                return blacklist
            }
            override fun asBinder(): IBinder? = null
        }
        // With hide_stock_icons on, the listed stock icons count as hidden, so turning the last
        // orientation off has icons to show again.
        app.getSharedPreferences("duo_settings", 0).edit().putBoolean("hide_stock_icons", true).commit()
        val state = mutableStateOf(DuoPrefs.loadCurrentSettings(app).copy(enabled = true))
        SettingsCards.applySettings(app, state, state.value.copy(enabled = false))
        val deadline = System.currentTimeMillis() + 5_000
        // The blacklist is rewritten off the test thread, so it is polled every 10 ms for at most
        // 5 s.
        while (blacklist != "alarm" && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // Reset before the assertion, so a failure does not leave this fake in place for other
        // tests.
        MainThread.service = null
        // Of the four entries only "alarm" is left, so wifi, mobile and battery were removed.
        assertEquals("alarm", blacklist)
    }

    @Test
    fun cardsDimByModeAndTheEngineCardOnlyWithoutIosMode() {
        val settings = DuoPrefs.loadCurrentSettings(RuntimeEnvironment.getApplication())
        val ios = settings.copy(iosMode = true, enabled = false)
        // With iosMode on and enabled off, the engine and animations cards are dimmed and the SIM
        // card is not. Animations come back once enabled is true.
        assertFalse(SettingsCards.isCardEnabled(CardType.ENGINE, ios))
        assertTrue(SettingsCards.isCardEnabled(CardType.SIM, ios))
        assertFalse(SettingsCards.isCardEnabled(CardType.ANIMATIONS, ios))
        assertTrue(SettingsCards.isCardEnabled(CardType.ANIMATIONS, settings.copy(enabled = true)))
    }
}

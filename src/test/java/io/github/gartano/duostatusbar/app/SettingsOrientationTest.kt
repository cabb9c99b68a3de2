package io.github.gartano.duostatusbar.app

import app.settings2.DuoPrefs
import app.settings2.Orientation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsOrientationTest {

    @Test
    fun landscapeSettingsAreReadBackForLandscapeOnly() {
        val app = RuntimeEnvironment.getApplication()
        val defaults = DuoPrefs.loadSettings(app, Orientation.PORTRAIT)
        val landscape = defaults.copy(enabled = true, sizePercent = 150, iosMode = true)
        DuoPrefs.saveSettings(app, landscape, Orientation.LANDSCAPE)
        assertEquals(landscape, DuoPrefs.loadSettings(app, Orientation.LANDSCAPE))
        assertEquals(defaults, DuoPrefs.loadSettings(app, Orientation.PORTRAIT))
    }
}

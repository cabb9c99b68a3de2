/*
 * Walks ModuleStatus.read through each LoadState, changing one input at a time. With no load stamp
 * the state is NEVER_LOADED, and a stamp of 1,000 that is older than the app's update at 2,000
 * gives RESTART. A newer stamp of 3,000 with settings disabled gives DISABLED, enabling the
 * portrait settings gives NO_REPORT, and appending an "attached" status then gives RUNNING.
 */
package io.github.gartano.duostatusbar.app

import android.provider.Settings
import app.settings2.DuoPrefs
import app.settings2.LoadState
import app.settings2.Orientation
import app.status.ModuleStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModuleLoadStateTest {

    @Test
    fun loadStateFollowsTheHookStampTheAppUpdateAndTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(LoadState.NEVER_LOADED, ModuleStatus.read(app).state)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).lastUpdateTime = 2_000L
        Settings.Global.putLong(app.contentResolver, "duo_statusbar_last_load", 1_000L)
        assertEquals(LoadState.RESTART, ModuleStatus.read(app).state)
        Settings.Global.putLong(app.contentResolver, "duo_statusbar_last_load", 3_000L)
        assertEquals(LoadState.DISABLED, ModuleStatus.read(app).state)
        DuoPrefs.saveSettings(app, DuoPrefs.loadSettings(app, Orientation.PORTRAIT).copy(enabled = true), Orientation.PORTRAIT)
        assertEquals(LoadState.NO_REPORT, ModuleStatus.read(app).state)
        DuoPrefs.appendStatus(app, "attached")
        assertEquals(LoadState.RUNNING, ModuleStatus.read(app).state)
    }
}

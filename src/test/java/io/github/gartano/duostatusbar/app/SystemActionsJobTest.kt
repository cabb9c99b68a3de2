/*
 * Covers the SystemUI restart action and clearing the stage setting. Each test prepares
 * DeviceShell with or without root, and DeviceGlobalSettings is used as a Robolectric shadow.
 * noShizuku runs after every test, and once in the middle of one, to drop the Shizuku binder and
 * the MainThread service. The restart test steps from root, to Shizuku with root refused, to
 * neither, which must post a notification and run no "am" command. waitUntil pumps the main looper
 * between checks, so work posted there can finish.
 */
package io.github.gartano.duostatusbar.app

import android.app.NotificationManager
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.preview.RestartActions
import app.settings2.MainThread
import app.ui.ActionDispatcher
import app.ui.Coroutines
import app.ui.RootRestartTask
import app.ui.ToggleAction
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceGlobalSettings
import io.github.gartano.duostatusbar.device.DeviceShell
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import rikka.shizuku.Shizuku
import shizukuserver.ShizukuServer

/** A8: restart SystemUI (debounce, root → Shizuku → notice), clear the stage override. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGlobalSettings::class])
class SystemActionsJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The exact command expected in the shell log, with the uid it ran as appended.
     */
    private val restart = "am force-stop com.android.systemui"

    @After
    fun noShizuku() {
        // Passing a null binder removes any Shizuku connection left by the test, and the two
        // MainThread fields are reset, so the next test starts without a shell service.
        Shizuku.onBinderReceived(null, app.packageName)
        MainThread.service = null
        MainThread.connecting = false
    }

    @Test
    fun secondRestartWithinTenSecondsIsIgnored() {
        DeviceShell.reset(root = true)
        // Zeroed so the first dispatch is not caught in a debounce window left by an earlier test.
        Coroutines.lastRestart = 0L
        // Two dispatches of the same action back to back; only the first may send the restart
        // broadcast.
        ActionDispatcher(app, 4).invoke()
        ActionDispatcher(app, 4).invoke()
        // Only restart broadcasts are counted, since other broadcasts may also be sent.
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "io.github.gartano.duostatusbar.RESTART_SYSTEMUI" }
        assertEquals(1, sent.size)
        assertEquals("module-health", sent[0].getStringExtra("io.github.gartano.duostatusbar.EXTRA_RESTART_REASON"))
    }

    @Test
    fun restartRunsAsRootThenThroughShizukuThenTellsTheUser() {
        DeviceShell.reset(root = true)
        // With root available, the command runs as uid 0.
        RootRestartTask(app, 0L).run()
        assertTrue(DeviceShell.log().toString(), DeviceShell.log().contains("$restart (uid 0)"))

        DeviceShell.reset(root = false)
        // With root refused and a Shizuku binder present, the command has to run as uid 2000, and
        // the log records the refusal first.
        Shizuku.onBinderReceived(ShizukuServer().binder, app.packageName)
        RootRestartTask(app, 0L).run()
        // The Shizuku path finishes asynchronously, so the log is polled instead of read right
        // away.
        waitFor { DeviceShell.log().contains("$restart (uid 2000)") }
        assertTrue(DeviceShell.log().contains("  -> root refused"))

        noShizuku()
        DeviceShell.reset(root = false)
        RootRestartTask(app, 0L).run()
        // Idling the main looper lets the failure notification be posted before
        // NotificationManager is read.
        shadowOf(Looper.getMainLooper()).idle()
        val notice = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.restart_failed_title), notice.extras.getString("android.title"))
        assertTrue(DeviceShell.log().none { it.startsWith("am ") })
    }

    @Test
    fun clearingTheStageOverrideRunsSettingsThroughRootAndReportsTheResult() = runBlocking {
        DeviceShell.reset(root = true)
        // Seeds the global setting so there is a value to delete.
        DeviceShell.putSetting("global", "duo_statusbar_stage", "1")
        val busy = mutableStateOf(false)
        val needsRoot = mutableStateOf(false)
        val stage = mutableStateOf<Int?>(1)
        // ToggleAction is launched in the runBlocking scope, and busy turns back to false once it
        // has finished.
        ToggleAction(this, busy, needsRoot, app, stage, 1).invoke()
        waitUntil { !busy.value }
        assertTrue(DeviceShell.log().contains("settings delete global duo_statusbar_stage"))
        assertNull(stage.value)
        assertEquals("io.github.gartano.duostatusbar.SETTINGS_CHANGED", shadowOf(app).broadcastIntents.last().action)

        // Without root, the value stays at 1, needsRoot is set, and the toast gives the adb
        // command for the user to run themselves.
        DeviceShell.reset(root = false)
        DeviceShell.putSetting("global", "duo_statusbar_stage", "1")
        ToggleAction(this, busy, needsRoot, app, stage, 1).invoke()
        waitUntil { !busy.value }
        assertEquals(1, stage.value)
        assertTrue(needsRoot.value)
        assertEquals(app.getString(R.string.settings_override_failed, "adb shell settings delete global duo_statusbar_stage"), ShadowToast.getTextOfLatestToast())
    }

    /** Lets the main looper and other coroutines run until [condition] holds (10 s at most). */
    private fun waitFor(condition: () -> Boolean) = runBlocking { waitUntil(condition) }

    /**
     * Polls every 20 ms for at most 10 s, idling the main looper each time. delay also lets other
     * coroutines on the runBlocking thread run. The final assertion prints the shell log when the
     * condition never held.
     */
    private suspend fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            delay(20)
        }
        assertTrue("condition not met; shell log: ${DeviceShell.log()}", condition())
    }
}

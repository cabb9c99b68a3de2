/*
 * Runs SystemUI in a host on the canvas engine, with the shade inflated and the battery charging
 * at 57 percent, then sends the app's broadcasts. A settings change switches the engine and drops
 * the shade element. Of two restart requests, only the first ends the process. A diagnostics
 * request writes a dump that names the element.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.os.Process
import app.preview.DuoLog
import app.settings2.DuoPrefs
import io.github.gartano.duostatusbar.SystemUiHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

/** H7: the app's broadcasts in SystemUI: settings re-applied, restart debounced, diagnostics written. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsInSystemUiJobTest {
    private val host = SystemUiHost().apply {
        saveSettings { it.copy(enabled = true, engineMode = "canvas") }
        load("com.android.systemui")
        start()
        inflateShade()
        sendBattery(57, charging = true)
    }

    @Test
    fun engineChangeRebuildsOnRiveAndDroppedSurfaceGoes() {
        // Switching to rive rebuilds the bar element as DuoRiveView, and with showInShade off the
        // shade has no element.
        host.saveSettings { it.copy(engineMode = "rive", showInShade = false) }
        host.settingsChanged()
        val rive = host.element() as DuoRiveView
        // The battery level of 57 reaches the Rive view model as its level value.
        assertEquals(57f, rive.rive!!.stateMachines[0].viewModelInstance!!.values["level"])
        assertNull(host.element(host.shade.getChildAt(0)))
    }

    @Test
    fun restartEndsTheProcessOnceWithinTheDebounce() {
        // The process is killed, and the repeat within the debounce window is logged as debounced.
        repeat(2) { host.sendFromApp(DuoHook.ACTION_RESTART_SYSTEMUI, "io.github.gartano.duostatusbar.EXTRA_RESTART_REASON" to "test") }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(DuoLog.dumpBuffer().contains("restart ignored (debounced"))
    }

    @Test
    fun diagnosticsRequestWritesTheDumpTheAppReads() {
        host.sendFromApp(DuoHook.ACTION_DIAGNOSTICS_REQUEST)
        // The dump reports the canvas element as ready.
        assertTrue(DuoPrefs.getLastDump(host.context).contains("element: canvas ready=true"))
    }
}

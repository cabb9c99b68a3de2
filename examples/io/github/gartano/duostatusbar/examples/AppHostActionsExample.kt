package io.github.gartano.duostatusbar.examples

import android.app.NotificationManager
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.settings2.MainThread
import app.ui.ActionDispatcher
import app.ui.Coroutines
import app.ui.StageDelayJob
import app.ui.ToggleAction
import io.github.gartano.duostatusbar.device.DeviceGlobalSettings
import io.github.gartano.duostatusbar.device.DeviceShell
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import rikka.shizuku.Shizuku
import shizukuserver.ShizukuServer

/**
 * The app host example for the system actions (job A8): the app runs on Robolectric with the
 * stand-in device shell (stubs/bin first on its program path; Settings.Global is the shell's
 * settings store) and, where the device has it, the stand-in Shizuku server handed to Shizuku.
 * Each action runs as its button runs it: restart SystemUI (ActionDispatcher kind 4, tapped twice),
 * reboot (StageDelayJob), clear the stage override and the root check (ToggleAction kinds 1 and 0),
 * on three devices: root allowed; root refused with Shizuku; neither. Prints each result and what
 * the stand-in shell was asked. Run it with `mvn -B test -Dtest=AppHostActionsExample`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGlobalSettings::class])
class AppHostActionsExample {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun systemActions() {
        device("root allowed", root = true, shizuku = false)
        device("root refused, Shizuku running", root = false, shizuku = true)
        device("neither root nor Shizuku", root = false, shizuku = false)
    }

    private fun device(name: String, root: Boolean, shizuku: Boolean) = runBlocking {
        println("\n=== device: $name")
        DeviceShell.reset(root)
        DeviceShell.putSetting("global", "duo_statusbar_stage", "1")
        MainThread.service = null
        MainThread.connecting = false
        Shizuku.onBinderReceived(if (shizuku) ShizukuServer().binder else null, app.packageName)
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))

        // Restart SystemUI, tapped twice: the second tap within 10 s is ignored.
        Coroutines.lastRestart = 0L
        val broadcasts = shadowOf(app).broadcastIntents.size
        ActionDispatcher(app, 4).invoke()
        ActionDispatcher(app, 4).invoke()
        val sent = shadowOf(app).broadcastIntents.drop(broadcasts).filter { it.action == "io.github.gartano.duostatusbar.RESTART_SYSTEMUI" }
        println("restart SystemUI: ${sent.size} broadcast for 2 taps (${sent.firstOrNull()?.action})")
        waitUntil { DeviceShell.log().any { it.startsWith("am force-stop") } || notices.allNotifications.isNotEmpty() }
        val via = DeviceShell.log().firstOrNull { it.startsWith("am force-stop") }
        println("  -> " + when {
            via != null && "uid 0" in via -> "restarted through the root shell"
            via != null -> "restarted through the Shizuku shell service"
            else -> "notice shown: " + notices.allNotifications.joinToString { "${it.extras.getString("android.title")} / ${it.extras.getString("android.text")}" }
        })

        // Reboot.
        println("reboot: " + if (StageDelayJob().run()) "the root shell ran reboot" else "refused (root not granted)")

        // Clear the stage override (the stage banner's button).
        val clearing = mutableStateOf(false)
        val needsRoot = mutableStateOf(false)
        val stage = mutableStateOf<Int?>(1)
        ToggleAction(this, clearing, needsRoot, app, stage, 1).invoke()
        waitUntil { !clearing.value }
        println("clear stage override: " + if (stage.value == null) "cleared (stage now ${DeviceShell.setting("global", "duo_statusbar_stage")})"
            else "still ${stage.value}; message: ${ShadowToast.getTextOfLatestToast()}")

        // Root check (the settings page's "Allow root" button).
        val checking = mutableStateOf(false)
        val message = mutableStateOf<String?>(null)
        val result = mutableStateOf<Boolean?>(null)
        ToggleAction(this, checking, message, app, result, 0).invoke()
        waitUntil { !checking.value }
        println("root check: ${result.value} -> \"${message.value}\"")

        println("stand-in shell log:")
        DeviceShell.log().forEach { println("  $it") }
    }

    /** Lets the main looper and the launched coroutines run until [condition] holds (15 s at most). */
    private suspend fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            delay(20)
        }
    }
}

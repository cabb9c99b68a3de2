package io.github.gartano.duostatusbar.examples

import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.unit.Density
import app.settings2.MainThread
import app.store.SettingsStore
import app.ui.Coroutines
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceGlobalSettings
import io.github.gartano.duostatusbar.device.DeviceShell
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rikka.shizuku.Shizuku
import shizukuserver.ShizukuServer
import java.util.concurrent.Executor

/**
 * The app host example for the system actions (job A8): the app runs on Robolectric with the
 * stand-in device shell (stubs/bin first on its program path; Settings.Global is the shell's
 * settings store) and, where the device has it, the stand-in Shizuku server handed to Shizuku.
 * The pages' buttons are tapped by their text, on three devices (root allowed; root refused with
 * Shizuku; neither): on the home page Restart System UI (twice), Reboot the phone and Clear the
 * stage; on the Settings page the system check (its root line is the root check). Prints each
 * result and what the stand-in shell was asked. Run it with `mvn -B test -Dtest=AppHostActionsExample`.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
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

    private fun device(name: String, root: Boolean, shizuku: Boolean) {
        println("\n=== device: $name")
        DeviceShell.reset(root)
        DeviceShell.putSetting("global", "duo_statusbar_stage", "1")
        MainThread.service = null
        MainThread.connecting = false
        Shizuku.onBinderReceived(if (shizuku) ShizukuServer().binder else null, app.packageName)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        Coroutines.lastRestart = 0L // a new device: no restart in the last 10 s
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The scene's coroutines run on the main looper, as rememberCoroutineScope's do on a device.
        val main = Handler(Looper.getMainLooper())
        val page = AppScene(ImageComposeScene(1080, 2340, Density(2.625f), Executor { main.post(it) }.asCoroutineDispatcher()) {
            activity.composeContent!!()
        }, 10)
        try {
            page.settle()
            // Home page, module-health card: Restart System UI, tapped twice (the second within 10 s is ignored).
            val broadcasts = shadowOf(app).broadcastIntents.size
            repeat(2) { tap(page, app.getString(R.string.module_health_restart)) }
            val sent = shadowOf(app).broadcastIntents.drop(broadcasts).filter { it.action == "io.github.gartano.duostatusbar.RESTART_SYSTEMUI" }
            println("restart SystemUI: ${sent.size} broadcast for 2 taps (${sent.firstOrNull()?.action})")
            page.waitFor("the result") { DeviceShell.log().any { it.startsWith("am force-stop") } || notices.allNotifications.isNotEmpty() }
            val via = DeviceShell.log().firstOrNull { it.startsWith("am force-stop") }
            println("  -> " + when {
                via != null && "uid 0" in via -> "restarted through the root shell"
                via != null -> "restarted through the Shizuku shell service"
                else -> "notice shown: " + notices.allNotifications.joinToString { "${it.extras.getString("android.title")} / ${it.extras.getString("android.text")}" }
            })
            // Reboot the phone.
            val asked = DeviceShell.log().size
            tap(page, app.getString(R.string.module_health_reboot))
            page.waitFor("the result") { DeviceShell.log().drop(asked).any { it == "reboot (uid 0)" || it == "  -> root refused" } }
            println("reboot: " + if ("reboot (uid 0)" in DeviceShell.log()) "the root shell ran reboot" else "refused (root not granted)")
            // The stage banner's Clear the stage.
            tap(page, app.getString(R.string.settings_override_global))
            val failed = app.getString(R.string.settings_override_failed, "adb shell settings delete global duo_statusbar_stage")
            page.waitFor("the result") { page.texts().none { it == app.getString(R.string.settings_override_global) } || page.texts().any { failed in it } }
            println("clear the stage: " + if (page.texts().any { failed in it }) "\"$failed\"" else "cleared (stage now ${DeviceShell.setting("global", "duo_statusbar_stage")})")
            // Settings page: the system check, whose root line is the root check (RootCheckTask).
            tap(page, app.getString(R.string.nav_settings))
            tap(page, app.getString(R.string.settings_check_now))
            val result = { page.texts().firstOrNull { it.startsWith("Check passed") || it.startsWith("Check found") } }
            page.waitFor("the result") { result() != null }
            println("system check: ${result()}; ${SettingsStore.readCheckLog(app).lines().last()}")
        } finally {
            page.scene.close()
        }
        println("stand-in shell log:")
        DeviceShell.log().forEach { println("  $it") }
    }

    /** Scrolls the page (as a swipe would) until the node whose text is [text] is in view, taps its centre and lets the page settle. */
    private fun tap(page: AppScene, text: String) {
        if (page.node { it == text }.positionInRoot.y !in 100f..1800f) {
            page.nodes().firstOrNull { SemanticsActions.ScrollBy in it.config }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, page.node { it == text }.positionInRoot.y - 600f)
            page.settle(60) // the scroll is animated: a press while it runs only stops it
        }
        page.tap(text)
    }
}

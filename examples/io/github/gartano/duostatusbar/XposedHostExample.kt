package io.github.gartano.duostatusbar

import android.app.Application
import android.graphics.PointF
import android.telephony.TelephonyManager
import app.preview.DuoLog
import app.settings2.DuoPrefs
import io.github.gartano.duostatusbar.hook.DuoHook
import io.github.gartano.duostatusbar.hook.DuoRiveView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The Xposed host example: `mvn -B test -Dtest=XposedHostExample`. Loads the module into another
 * package and into SystemUI, shows the stand-in status bar, sends battery and Wi-Fi broadcasts,
 * opens and closes the shade, fires each live event and each element gesture once, changes the
 * settings and asks for diagnostics. Writes PNGs, the diagnostics dump and the module's log to the
 * folder it prints (target/xposed-host).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-night-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XposedHostExample {
    @Test
    fun run() {
        val out = File("target/xposed-host").apply { deleteRecursively(); mkdirs() }
        val host = SystemUiHost()
        // The user enabled the bar in the app, with the canvas engine.
        host.saveSettings { it.copy(enabled = true, engineMode = "canvas") }
        host.load("com.android.chrome")
        host.load("com.android.systemui")
        host.start()
        host.inflateShade()

        host.sendBattery(57, charging = true)
        host.sendWifi(-55)
        host.png(host.bar, File(out, "1-bar-57-charging.png"))
        host.png(host.element()!!.ui, File(out, "1-element-57-charging.png"), 4f)
        host.sendBattery(18, charging = false)
        host.png(host.bar, File(out, "2-bar-18.png"))
        host.png(host.element()!!.ui, File(out, "2-element-18.png"), 4f)

        host.setShadeExpanded(true)
        host.png(host.bar, File(out, "3-bar-shade-open.png"))
        host.png(host.shade, File(out, "3-shade-headers.png"))
        host.setShadeExpanded(false)
        host.png(host.bar, File(out, "4-bar-shade-closed.png"))
        liveEvents(host, out)
        gestures(host, out)

        // The app saves the Rive engine and turns the QS header surface off.
        host.saveSettings { it.copy(engineMode = "rive", showInQs = false) }
        host.settingsChanged()
        (host.element() as? DuoRiveView)?.let { rive ->
            DuoLog.logInfo("example: element is now ${rive.rendererName}; view model " +
                "${rive.rive?.stateMachines?.firstOrNull()?.viewModelInstance?.values}")
        }
        host.sendFromApp(DuoHook.ACTION_DIAGNOSTICS_REQUEST)
        File(out, "diagnostics.txt").writeText(DuoPrefs.getLastDump(host.context))
        File(out, "module.log").writeText(DuoLog.dumpBuffer())
        println("Xposed host example output: ${out.absolutePath}")
    }

    /** Each live event once, from SystemUI's own source; the element (4x) while it shows and after it ends. */
    private fun liveEvents(host: SystemUiHost, out: File) {
        fun step(name: String, event: () -> Unit, end: () -> Unit) {
            DuoLog.logInfo("example: event $name")
            event()
            host.png(host.element()!!.ui, File(out, "5-event-$name.png"), 4f)
            end()
            host.png(host.element()!!.ui, File(out, "5-event-$name-ended.png"), 4f)
        }
        step("flashlight", { host.setFlashlight(true) }, { host.setFlashlight(false) })
        step("screenshot", { host.takeScreenshot() }, { host.idle(1_500) })
        step("screenshot-file", { host.saveScreenshotFile("Screenshot_20261216-090412.png") }, { host.idle(1_500) })
        step("unlock", { host.authenticate(); host.keyguardFadedAway() }, { host.idle(1_500) })
        step("alarm", { host.sendNextAlarmChanged() }, { host.idle(1_500) })
        step("call", { host.sendCallState(TelephonyManager.EXTRA_STATE_RINGING) }, { host.sendCallState(TelephonyManager.EXTRA_STATE_IDLE) })
        step("download", { host.sendDownload(active = true, progress = 65) }, { host.sendDownload(active = false, progress = 100) })
    }

    /**
     * The user picks an action for each gesture (the indicators their own), then taps, double
     * taps and long presses the element on the bar, and taps the bar away from it. The bar is
     * written after each gesture (the shade the action opened hides the element), then the shade
     * closes.
     */
    private fun gestures(host: SystemUiHost, out: File) {
        host.saveSettings {
            it.copy(
                tapAction = "expand_notifications", doubleTapAction = "expand_quick_settings", longPressAction = "expand_notifications",
                splitIndicators = true, indicatorsTapAction = "expand_quick_settings", indicatorsLongPressAction = "no_action",
            )
        }
        host.settingsChanged()
        val ring = host.onRing(0f, -0.8f)
        val gestures = listOf<Pair<String, () -> Unit>>(
            "tap" to { host.tap(ring) }, "double-tap" to { host.doubleTap(ring) }, "long-press" to { host.longPress(ring) },
            "indicators-tap" to { host.tap(host.onRing(0f, 0f)) }, "indicators-long-press" to { host.longPress(host.onRing(0f, 0f)) },
            "outside" to { host.tap(PointF(host.bar.width / 4f, host.bar.height / 2f)) },
        )
        for ((name, gesture) in gestures) {
            val opened = host.opened.size
            DuoLog.logInfo("example: gesture $name")
            gesture()
            DuoLog.logInfo("example: gesture $name opened ${host.opened.drop(opened).ifEmpty { listOf("nothing") }.joinToString()}")
            host.png(host.bar, File(out, "6-gesture-$name.png"))
            host.setShadeExpanded(false)
        }
    }
}

package io.github.gartano.duostatusbar

import android.app.Application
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
 * opens and closes the shade, changes the settings and asks for diagnostics. Writes PNGs, the
 * diagnostics dump and the module's log to the folder it prints (target/xposed-host).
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
}

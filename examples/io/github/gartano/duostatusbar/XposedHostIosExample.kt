package io.github.gartano.duostatusbar

import android.app.Application
import android.view.View
import app.preview.DuoLog
import app.settings2.DuoPrefs
import com.android.systemui.statusbar.phone.StatusIconContainer
import io.github.gartano.duostatusbar.hook.DuoHook
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The Xposed host example with the iOS owner: `mvn -B test -Dtest=XposedHostIosExample`. SystemUI
 * runs with the Duo element, then the iOS style is chosen in the app; battery at 57 %, 15 % and
 * 15 % charging, Wi-Fi at two levels, one SIM then two (stacked), a user offset and scale, then
 * the owner back to Duo.
 * Writes PNGs of the bar (and its icons 3x), the iOS diagnostics report and the module's log to
 * the folder it prints (target/xposed-host-ios).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-night-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XposedHostIosExample {
    @Test
    fun run() {
        val out = File("target/xposed-host-ios").apply { deleteRecursively(); mkdirs() }
        val host = SystemUiHost()
        // SystemUI runs with the Duo element; then the user chooses the iOS style in the app.
        host.saveSettings { it.copy(enabled = true, engineMode = "canvas") }
        host.load("com.android.systemui")
        host.start()
        val icons = { host.findIcons() }
        fun shot(name: String) {
            host.idle()
            host.png(host.bar, File(out, "$name.png"))
            host.png(icons(), File(out, "$name-icons.png"), 3f)
        }
        host.sendWifi(-50)
        host.sendBattery(57, charging = false)
        shot("0-duo")
        host.saveSettings { it.copy(iosMode = true) }
        host.settingsChanged()

        // SystemUI's next updates: each icon it binds again comes out iOS-styled.
        host.sendWifi(-50)
        host.icons.setSims(mapOf(1 to 4), dataSub = 1)
        host.sendBattery(57, charging = false)
        shot("1-ios-57")
        host.sendBattery(15, charging = false)
        shot("2-ios-15-low")
        host.sendBattery(15, charging = true)
        shot("3-ios-15-charging")
        host.sendWifi(-82)
        shot("4-ios-wifi-weak")
        host.icons.setSims(mapOf(1 to 4, 2 to 2), dataSub = 1)
        shot("5-ios-two-sims-stacked")

        // The user moves and grows the Wi-Fi glyph, grows the battery and puts the percent inside it.
        host.saveSettings { it.copy(iosWifiOffset = 40, iosWifiScale = 130, iosBatteryScale = 125, iosPercentInside = true) }
        host.settingsChanged()
        shot("6-ios-offset-scale")

        host.sendFromApp(DuoHook.ACTION_DIAGNOSTICS_REQUEST)
        val dump = DuoPrefs.getLastDump(host.context)
        File(out, "diagnostics.txt").writeText(dump)
        File(out, "ios-report.txt").writeText(dump.lines().dropWhile { !it.startsWith("ios v2 diag:") }.takeWhile { it != "log:" }.joinToString("\n"))

        // Back to the Duo element: the iOS owner is torn down and the stock icons come back.
        host.saveSettings { it.copy(iosMode = false) }
        host.settingsChanged()
        host.sendWifi(-50)
        host.icons.setSims(mapOf(1 to 4, 2 to 2), dataSub = 1)
        shot("7-duo-stock-icons")
        File(out, "module.log").writeText(DuoLog.dumpBuffer())
        println("Xposed host iOS example output: ${out.absolutePath}")
    }

    /** The bar's system icons row: the status icons and the battery. */
    private fun SystemUiHost.findIcons(): View = findIn(bar)!!.parent as View

    private fun findIn(view: View): StatusIconContainer? = when (view) {
        is StatusIconContainer -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findIn(view.getChildAt(it)) }
        else -> null
    }
}

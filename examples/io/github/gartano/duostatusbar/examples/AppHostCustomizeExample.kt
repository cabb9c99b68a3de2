package io.github.gartano.duostatusbar.examples

import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import app.settings2.DuoPrefs
import app.settings2.MainThread
import app.settings2.Orientation
import app.settings2.StockIconInventory
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceShell
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import rikka.shizuku.Shizuku
import shizukuserver.ShizukuServer
import java.io.File

/**
 * The app host example for the customisation page (jobs A3, A4): the app opens on Robolectric, the
 * Customise nav item is tapped and the page rendered (tall, so every card is on screen); then a
 * switch (the ring on), choices (the Dual ring design, plain drawing from the engine dropdown), switches (Show in quick settings, iOS mode) and
 * a slider (iOS battery offset, tapped at a quarter of its track) are tapped, and the page rendered again. The
 * device then turns to landscape, where the portrait changes do not apply, and one landscape change
 * is made. Finally a stock icon the hook reported is hidden with the stand-in Shizuku server
 * present (icon_blacklist written by the stand-in `settings`) and another without it (the page says
 * so, nothing written). PNGs go to target/app-host; the saved settings and the shell log are
 * printed. Run it with `mvn -B test -Dtest=AppHostCustomizeExample`.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHostCustomizeExample {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun customise() {
        DeviceShell.reset(root = false)
        StockIconInventory.save(app, """[{"key":"slot:alarm_clock","label":"Alarm","kind":"OTHER"},{"key":"slot:bluetooth","label":"Bluetooth","kind":"OTHER"}]""")
        page("portrait") { scene ->
            scene.write(OUT, "app-customize-portrait")
            tapSwitch(scene, app.getString(R.string.settings_ring_enabled))
            tap(scene, app.getString(R.string.home_ring_design_dual))
            // The engine section's dropdown: open it on the current engine, pick plain drawing.
            tap(scene, app.getString(R.string.engine_auto))
            tap(scene, app.getString(R.string.engine_canvas))
            printSaved(Orientation.PORTRAIT)
            tapSwitch(scene, app.getString(R.string.settings_show_in_qs))
            tapSwitch(scene, app.getString(R.string.settings_ios_mode))
            tapSlider(scene, app.getString(R.string.settings_ios_offset), 0.25f)
            scene.write(OUT, "app-customize-portrait-changed")
            printSaved(Orientation.PORTRAIT)
        }
        RuntimeEnvironment.setQualifiers("+land")
        page("landscape") { scene ->
            scene.write(OUT, "app-customize-landscape")
            printSaved(Orientation.LANDSCAPE)
            tapSwitch(scene, app.getString(R.string.settings_show_in_qs))
            printSaved(Orientation.LANDSCAPE)
            printSaved(Orientation.PORTRAIT)
        }
        RuntimeEnvironment.setQualifiers("+port")
        page("stock icons") { scene ->
            Shizuku.onBinderReceived(ShizukuServer().binder, app.packageName)
            tapSwitch(scene, "Alarm")
            waitFor { DeviceShell.setting("secure", "icon_blacklist") != null }
            println("hide Alarm with Shizuku: icon_blacklist = ${DeviceShell.setting("secure", "icon_blacklist")}, hidden = ${DuoPrefs.loadSettings(app, Orientation.PORTRAIT).hiddenStockIcons}")
            Shizuku.onBinderReceived(null, app.packageName)
            MainThread.service = null
            tapSwitch(scene, "Bluetooth")
            println("hide Bluetooth without Shizuku: icon_blacklist = ${DeviceShell.setting("secure", "icon_blacklist")}, hidden = ${DuoPrefs.loadSettings(app, Orientation.PORTRAIT).hiddenStockIcons}")
            scene.write(OUT, "app-customize-stock-icons")
        }
        println("stand-in shell log:")
        DeviceShell.log().forEach { println("  $it") }
    }

    /** Opens the app, taps the Customise nav item and hands the scene to [steps]. */
    private fun page(name: String, steps: (AppScene) -> Unit) {
        println("\n=== $name")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as ComponentActivity
        val content = activity.composeContent!!
        val metrics = activity.resources.displayMetrics
        val scene = AppScene(ImageComposeScene(WIDTH, HEIGHT, Density(metrics.density, metrics.scaledDensity / metrics.density)) { content() }, 12)
        try {
            scene.settle()
            tap(scene, app.getString(R.string.nav_engine))
            steps(scene)
        } finally {
            scene.scene.close()
        }
    }

    private fun printSaved(orientation: Orientation) {
        val s = DuoPrefs.loadSettings(app, orientation)
        println("saved for $orientation: enabled=${s.enabled} iosMode=${s.iosMode} showInQs=${s.showInQs} showInShade=${s.showInShade} " +
            "iosBatteryOffset=${s.iosBatteryOffset} designStyle=${s.designStyle} engineMode=${s.engineMode}")
    }

    private fun tap(scene: AppScene, text: String) {
        println("tap \"$text\"")
        scene.press(scene.node { it.startsWith(text) }.boundsInRoot.center)
    }

    /** Taps the switch on the row whose title is [title]. */
    private fun tapSwitch(scene: AppScene, title: String) {
        val row = scene.node { it.startsWith(title) }.boundsInRoot
        val switch = scene.nodes().filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }
            .firstOrNull { it.boundsInRoot.center.y in (row.top - 60f)..(row.bottom + 60f) } ?: error("no switch beside \"$title\"")
        println("tap the switch of \"$title\"")
        scene.press(switch.boundsInRoot.center)
    }

    /** Taps the first slider under the label starting with [label], at [fraction] of its width. */
    private fun tapSlider(scene: AppScene, label: String, fraction: Float) {
        val top = scene.node { it.startsWith(label) }.boundsInRoot.bottom
        val slider = scene.nodes().filter { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null && it.boundsInRoot.top >= top - 1f }
            .minByOrNull { it.boundsInRoot.top } ?: error("no slider under \"$label\"")
        val b = slider.boundsInRoot
        println("tap the slider under \"$label\" at ${(fraction * 100).toInt()} %")
        scene.press(Offset(b.left + b.width * fraction, b.center.y))
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        const val WIDTH = 1080
        const val HEIGHT = 6400
        val OUT = File("target/app-host")
    }
}

package io.github.gartano.duostatusbar.examples

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.Density
import app.rive.runtime.kotlin.RiveAnimationView
import app.settings2.DuoPrefs
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceShell
import io.github.gartano.duostatusbar.hook.DuoHook
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.Executor

/**
 * The app host example: plays the device's launcher. Robolectric starts the manifest's Application
 * and its launcher activity; the content the activity gave to setContent is rendered headless with
 * ImageComposeScene to PNG files (paths printed), first as it opens, then after tapping each
 * bottom nav item. Run it with `mvn -B test -Dtest=AppHostExample`.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHostExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        DeviceShell.reset(root = false) // the stand-in device shell (stubs/bin), root refused: no real su runs
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as ComponentActivity
        val content = activity.composeContent ?: error("${activityClass.name} did not call setContent")
        val metrics = activity.resources.displayMetrics
        // The scene's coroutines run on the main looper, as rememberCoroutineScope's do on a device.
        val main = Handler(Looper.getMainLooper())
        val scene = AppScene(ImageComposeScene(WIDTH, HEIGHT, Density(metrics.density, metrics.scaledDensity / metrics.density),
            Executor { main.post(it) }.asCoroutineDispatcher()) {
            content()
        }, 60)
        try {
            scene.settle()
            scene.write(OUT, "app-start")
            val pages = listOf(R.string.nav_engine to "customize", R.string.nav_report to "report",
                R.string.nav_settings to "settings", R.string.nav_home to "home")
            for ((label, name) in pages) {
                scene.tap(app.getString(label))
                scene.write(OUT, "app-$name")
            }
            home(app as Application, scene)
            preview(app, activity, scene)
        } finally {
            scene.scene.close()
        }
    }

    /**
     * The home page (job A2) as the hook's reports change: first never loaded (app-home.png above);
     * then SystemUI loads the module and HookReporter writes its report, a renderer fallback notice
     * and a stage override are stored, and the page's 1.5 s polling shows them (app-home-running.png);
     * then compact mode is switched on (app-home-compact.png), the notice dismissed, the override
     * clear asked for and System UI restarted from the module-health card.
     */
    private fun home(app: Application, scene: AppScene) {
        println("home, never loaded: badge \"${badge(app, scene)}\"")
        // The user turns the ring on under Customize; back on the home page, SystemUI loads the module.
        scene.tap(app.getString(R.string.nav_engine))
        openRingCard(app, scene)
        tapSwitchBeside(scene, app.getString(R.string.settings_ring_enabled))
        scene.tap(app.getString(R.string.nav_home))
        val lp = XC_LoadPackage.LoadPackageParam().apply {
            packageName = "com.android.systemui"; processName = packageName; classLoader = javaClass.classLoader
        }
        DuoHook(lp).reporter.reportLoaded(app, "Duo attached: canvas renderer")
        DuoPrefs.setFallback(app, "Rive renderer failed to start; the canvas renderer took over")
        Settings.Global.putInt(app.contentResolver, "duo_statusbar_stage", 1)
        await(scene, app.getString(R.string.home_status_running))
        await(scene, app.getString(R.string.settings_override_title))
        scene.write(OUT, "app-home-running")
        println("home, running: badge \"${badge(app, scene)}\", banners: " +
            listOf(R.string.fallback_title, R.string.settings_override_title).map(app::getString).filter { t -> scene.nodes().any { t in scene.texts(it) } })
        tapSwitchBeside(scene, app.getString(R.string.home_compact_title))
        scene.write(OUT, "app-home-compact")
        println("compact mode saved: ${DuoPrefs.loadCurrentSettings(app).compactMode}")
        scene.tap(app.getString(R.string.notice_dismiss))
        println("notice after Dismiss: \"${DuoPrefs.getLastFallback(app)}\"")
        scene.tap(app.getString(R.string.settings_override_global))
        val failed = app.getString(R.string.settings_override_failed, "adb shell settings delete global duo_statusbar_stage")
        await(scene, failed)
        println("stage override clear with no root shell here: \"$failed\"")
        scene.tap(app.getString(R.string.module_health_restart))
        val restart = shadowOf(app).broadcastIntents.last()
        println("module health, Restart System UI: ${restart.action} reason=${restart.getStringExtra("io.github.gartano.duostatusbar.EXTRA_RESTART_REASON")}")
    }

    /** The status badge: the text that starts with one of the load-state labels. */
    private fun badge(app: Application, scene: AppScene): String {
        val labels = listOf(R.string.home_status_running, R.string.home_status_setup, R.string.home_status_restart,
            R.string.home_status_off, R.string.home_status_no_report).map(app::getString)
        return scene.nodes().flatMap(scene::texts).first { t -> labels.any { t.startsWith(it) } }
    }

    /** Renders until [text] shows in a node, waiting in real time (polling and actions run on their own clock). */
    private fun await(scene: AppScene, text: String) = scene.waitFor("\"$text\"", 6) { scene.texts().any { text in it } }

    /** Taps the switch on the row of the node whose text is [text]. */
    private fun tapSwitchBeside(scene: AppScene, text: String) {
        val row = scene.nodes().first { text in scene.texts(it) }.boundsInRoot
        val switch = scene.nodes().first { SemanticsProperties.ToggleableState in it.config &&
            it.boundsInRoot.center.y in row.top - 40f..row.bottom + 40f }
        scene.press(switch.boundsInRoot.center)
    }

    /**
     * The live preview (job A10) on the home page: opened (scrolled to) with the ring turned on,
     * rendered before and after moving the battery and mobile-signal sliders and flipping the
     * Charging switch (app-preview-before.png, app-preview-after.png), with the visual the Rive
     * renderer was handed printed each time; then Restart restarts the renderer. Last, the ring
     * card's offset preview on the Customize page, drawn by the canvas renderer
     * (app-customize-offset.png).
     */
    private fun preview(app: Application, activity: ComponentActivity, scene: AppScene) {
        // Back to a fresh home page, which reads the settings with the ring on.
        scene.tap(app.getString(R.string.nav_engine))
        scene.tap(app.getString(R.string.nav_home))
        scrollTo(scene, app.getString(R.string.home_live_preview))
        scene.write(OUT, "app-preview-before")
        val renderer = riveViews(activity.window.decorView).single()
        println("visual handed to the renderer, before: ${renderer.stateMachines.first().viewModelInstance?.values}")
        drag(scene, app.getString(R.string.preview_battery, 78), 0.25f)
        drag(scene, app.getString(R.string.preview_cell, 4), 0.5f)
        tapSwitchBeside(scene, app.getString(R.string.preview_charging))
        scene.write(OUT, "app-preview-after")
        println("visual handed to the renderer, after: ${renderer.stateMachines.first().viewModelInstance?.values}")
        renderer.pause()
        scene.tap("Restart")
        Thread.sleep(1_200L)
        scene.settle()
        println("Restart: renderer playing again = ${renderer.artboardRenderer?.isPlaying}")
        scene.tap(app.getString(R.string.nav_engine))
        openRingCard(app, scene)
        scrollTo(scene, app.getString(R.string.settings_offset))
        scene.write(OUT, "app-customize-offset")
    }

    /** Opens the Customize page's ring card unless it is open. */
    private fun openRingCard(app: Application, scene: AppScene) {
        if (scene.nodes().none { app.getString(R.string.settings_ring_enabled) in scene.texts(it) }) scene.tap(app.getString(R.string.section_ring))
    }

    /** Scrolls the page (as a swipe would) until the node whose text starts with [text] is near the top. */
    private fun scrollTo(scene: AppScene, text: String) {
        val node = scene.nodes().first { scene.texts(it).any { t -> t.startsWith(text) } }
        val page = scene.nodes().first { SemanticsActions.ScrollBy in it.config }
        page.config[SemanticsActions.ScrollBy].action!!(0f, node.positionInRoot.y - 150f)
        scene.settle()
    }

    /** Drags the slider under the label starting with [label] to [fraction] of its track. */
    private fun drag(scene: AppScene, label: String, fraction: Float) {
        val top = scene.nodes().first { scene.texts(it).any { t -> t.startsWith(label) } }.boundsInRoot.bottom
        val slider = scene.nodes().filter { SemanticsActions.SetProgress in it.config && it.boundsInRoot.top >= top - 1f }
            .minBy { it.boundsInRoot.top }.boundsInRoot
        val from = slider.center
        val to = Offset(slider.left + slider.width * fraction, from.y)
        scene.scene.sendPointerEvent(PointerEventType.Press, from)
        scene.scene.sendPointerEvent(PointerEventType.Move, Offset((from.x + to.x) / 2f, from.y))
        scene.scene.sendPointerEvent(PointerEventType.Move, to)
        scene.scene.sendPointerEvent(PointerEventType.Release, to)
        scene.settle()
    }

    private fun riveViews(view: View): List<RiveAnimationView> = when (view) {
        is RiveAnimationView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { riveViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        const val WIDTH = 1080
        const val HEIGHT = 2340
        val OUT = File("target/app-host")
    }
}

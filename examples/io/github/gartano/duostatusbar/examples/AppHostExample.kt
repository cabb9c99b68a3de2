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
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import app.rive.runtime.kotlin.RiveAnimationView
import app.settings2.DuoPrefs
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceShell
import io.github.gartano.duostatusbar.hook.DuoHook
import kotlinx.coroutines.asCoroutineDispatcher
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.Executor
import java.time.Duration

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
        val scene = ImageComposeScene(WIDTH, HEIGHT, Density(metrics.density, metrics.scaledDensity / metrics.density),
            Executor { main.post(it) }.asCoroutineDispatcher()) {
            content()
        }
        try {
            settle(scene)
            write(scene, "start")
            val pages = listOf(R.string.nav_engine to "customize", R.string.nav_report to "report",
                R.string.nav_settings to "settings", R.string.nav_home to "home")
            for ((label, name) in pages) {
                tap(scene, app.getString(label))
                write(scene, name)
            }
            home(app as Application, scene)
            preview(app, activity, scene)
        } finally {
            scene.close()
        }
    }

    /**
     * The home page (job A2) as the hook's reports change: first never loaded (app-home.png above);
     * then SystemUI loads the module and HookReporter writes its report, a renderer fallback notice
     * and a stage override are stored, and the page's 1.5 s polling shows them (app-home-running.png);
     * then compact mode is switched on (app-home-compact.png), the notice dismissed, the override
     * clear asked for and System UI restarted from the module-health card.
     */
    private fun home(app: Application, scene: ImageComposeScene) {
        println("home, never loaded: badge \"${badge(app, scene)}\"")
        // The user turns the ring on under Customize; back on the home page, SystemUI loads the module.
        tap(scene, app.getString(R.string.nav_engine))
        openRingCard(app, scene)
        tapSwitchBeside(scene, app.getString(R.string.settings_ring_enabled))
        tap(scene, app.getString(R.string.nav_home))
        val lp = XC_LoadPackage.LoadPackageParam().apply {
            packageName = "com.android.systemui"; processName = packageName; classLoader = javaClass.classLoader
        }
        DuoHook(lp).reporter.reportLoaded(app, "Duo attached: canvas renderer")
        DuoPrefs.setFallback(app, "Rive renderer failed to start; the canvas renderer took over")
        Settings.Global.putInt(app.contentResolver, "duo_statusbar_stage", 1)
        await(scene, app.getString(R.string.home_status_running))
        await(scene, app.getString(R.string.settings_override_title))
        write(scene, "home-running")
        println("home, running: badge \"${badge(app, scene)}\", banners: " +
            listOf(R.string.fallback_title, R.string.settings_override_title).map(app::getString).filter { t -> nodes(scene).any { t in texts(it) } })
        tapSwitchBeside(scene, app.getString(R.string.home_compact_title))
        write(scene, "home-compact")
        println("compact mode saved: ${DuoPrefs.loadCurrentSettings(app).compactMode}")
        tap(scene, app.getString(R.string.notice_dismiss))
        println("notice after Dismiss: \"${DuoPrefs.getLastFallback(app)}\"")
        tap(scene, app.getString(R.string.settings_override_global))
        val failed = app.getString(R.string.settings_override_failed, "adb shell settings delete global duo_statusbar_stage")
        await(scene, failed)
        println("stage override clear with no root shell here: \"$failed\"")
        tap(scene, app.getString(R.string.module_health_restart))
        val restart = shadowOf(app).broadcastIntents.last()
        println("module health, Restart System UI: ${restart.action} reason=${restart.getStringExtra("io.github.gartano.duostatusbar.EXTRA_RESTART_REASON")}")
    }

    /** The status badge: the text that starts with one of the load-state labels. */
    private fun badge(app: Application, scene: ImageComposeScene): String {
        val labels = listOf(R.string.home_status_running, R.string.home_status_setup, R.string.home_status_restart,
            R.string.home_status_off, R.string.home_status_no_report).map(app::getString)
        return nodes(scene).flatMap(::texts).first { t -> labels.any { t.startsWith(it) } }
    }

    /** Renders until [text] shows in a node, waiting in real time (polling and actions run on their own clock). */
    private fun await(scene: ImageComposeScene, text: String) {
        val end = System.currentTimeMillis() + 6_000L
        while (nodes(scene).none { node -> texts(node).any { text in it } }) {
            check(System.currentTimeMillis() < end) { "\"$text\" never showed; texts: ${nodes(scene).flatMap(::texts)}" }
            Thread.sleep(100)
            settle(scene)
        }
    }

    /** Taps the switch on the row of the node whose text is [text]. */
    private fun tapSwitchBeside(scene: ImageComposeScene, text: String) {
        val row = nodes(scene).first { text in texts(it) }.boundsInRoot
        val switch = nodes(scene).first { SemanticsProperties.ToggleableState in it.config &&
            it.boundsInRoot.center.y in row.top - 40f..row.bottom + 40f }
        scene.sendPointerEvent(PointerEventType.Press, switch.boundsInRoot.center)
        scene.sendPointerEvent(PointerEventType.Release, switch.boundsInRoot.center)
        settle(scene)
    }

    private var clock = 0L

    /**
     * The live preview (job A10) on the home page: opened (scrolled to) with the ring turned on,
     * rendered before and after moving the battery and mobile-signal sliders and flipping the
     * Charging switch (app-preview-before.png, app-preview-after.png), with the visual the Rive
     * renderer was handed printed each time; then Restart restarts the renderer. Last, the ring
     * card's offset preview on the Customize page, drawn by the canvas renderer
     * (app-customize-offset.png).
     */
    private fun preview(app: Application, activity: ComponentActivity, scene: ImageComposeScene) {
        // Back to a fresh home page, which reads the settings with the ring on.
        tap(scene, app.getString(R.string.nav_engine))
        tap(scene, app.getString(R.string.nav_home))
        scrollTo(scene, app.getString(R.string.home_live_preview))
        write(scene, "preview-before")
        val renderer = riveViews(activity.window.decorView).single()
        println("visual handed to the renderer, before: ${renderer.stateMachines.first().viewModelInstance?.values}")
        drag(scene, app.getString(R.string.preview_battery, 78), 0.25f)
        drag(scene, app.getString(R.string.preview_cell, 4), 0.5f)
        tapSwitchBeside(scene, app.getString(R.string.preview_charging))
        write(scene, "preview-after")
        println("visual handed to the renderer, after: ${renderer.stateMachines.first().viewModelInstance?.values}")
        renderer.pause()
        tap(scene, "Restart")
        Thread.sleep(1_200L)
        settle(scene)
        println("Restart: renderer playing again = ${renderer.artboardRenderer?.isPlaying}")
        tap(scene, app.getString(R.string.nav_engine))
        openRingCard(app, scene)
        scrollTo(scene, app.getString(R.string.settings_offset))
        write(scene, "customize-offset")
    }

    /** Opens the Customize page's ring card unless it is open. */
    private fun openRingCard(app: Application, scene: ImageComposeScene) {
        if (nodes(scene).none { app.getString(R.string.settings_ring_enabled) in texts(it) }) tap(scene, app.getString(R.string.section_ring))
    }

    /** Scrolls the page (as a swipe would) until the node whose text starts with [text] is near the top. */
    private fun scrollTo(scene: ImageComposeScene, text: String) {
        val node = nodes(scene).first { texts(it).any { t -> t.startsWith(text) } }
        val page = nodes(scene).first { SemanticsActions.ScrollBy in it.config }
        page.config[SemanticsActions.ScrollBy].action!!(0f, node.positionInRoot.y - 150f)
        settle(scene)
    }

    /** Drags the slider under the label starting with [label] to [fraction] of its track. */
    private fun drag(scene: ImageComposeScene, label: String, fraction: Float) {
        val top = nodes(scene).first { texts(it).any { t -> t.startsWith(label) } }.boundsInRoot.bottom
        val slider = nodes(scene).filter { SemanticsActions.SetProgress in it.config && it.boundsInRoot.top >= top - 1f }
            .minBy { it.boundsInRoot.top }.boundsInRoot
        val from = slider.center
        val to = Offset(slider.left + slider.width * fraction, from.y)
        scene.sendPointerEvent(PointerEventType.Press, from)
        scene.sendPointerEvent(PointerEventType.Move, Offset((from.x + to.x) / 2f, from.y))
        scene.sendPointerEvent(PointerEventType.Move, to)
        scene.sendPointerEvent(PointerEventType.Release, to)
        settle(scene)
    }

    private fun riveViews(view: View): List<RiveAnimationView> = when (view) {
        is RiveAnimationView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { riveViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Renders frames 16 ms apart for a second of scene time, so animations and effects settle; the
     * main looper runs what came due meanwhile (views' posted work), as Android's main thread would.
     */
    private fun settle(scene: ImageComposeScene) {
        repeat(60) {
            clock += 16_000_000L
            scene.render(clock)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun write(scene: ImageComposeScene, name: String) {
        clock += 16_000_000L
        val png = scene.render(clock).encodeToData(EncodedImageFormat.PNG) ?: error("PNG encoding failed")
        val file = File(OUT, "app-$name.png")
        file.parentFile.mkdirs()
        file.writeBytes(png.bytes)
        println("page $name: ${file.absolutePath}")
    }

    /** Taps the centre of the first node whose text is [text], then lets the page settle. */
    private fun tap(scene: ImageComposeScene, text: String) {
        val node = nodes(scene).firstOrNull { text in texts(it) }
            ?: error("no node with text \"$text\"; texts on screen: ${nodes(scene).flatMap(::texts)}")
        val centre: Offset = node.boundsInRoot.center
        scene.sendPointerEvent(PointerEventType.Press, centre)
        scene.sendPointerEvent(PointerEventType.Release, centre)
        settle(scene)
    }

    private fun nodes(scene: ImageComposeScene): List<SemanticsNode> =
        scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    companion object {
        const val WIDTH = 1080
        const val HEIGHT = 2340
        val OUT = File("target/app-host")
    }
}

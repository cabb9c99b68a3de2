package io.github.gartano.duostatusbar.examples

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import io.github.gartano.duostatusbar.R
import org.jetbrains.skia.EncodedImageFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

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
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as ComponentActivity
        val content = activity.composeContent ?: error("${activityClass.name} did not call setContent")
        val metrics = activity.resources.displayMetrics
        val scene = ImageComposeScene(WIDTH, HEIGHT, Density(metrics.density, metrics.scaledDensity / metrics.density)) {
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
        } finally {
            scene.close()
        }
    }

    private var clock = 0L

    /** Renders frames 16 ms apart for a second of scene time, so animations and effects settle. */
    private fun settle(scene: ImageComposeScene) {
        repeat(60) {
            clock += 16_000_000L
            scene.render(clock)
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

package io.github.gartano.duostatusbar.examples

import android.os.Looper
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * What the app host examples do with the app's rendered page: frames on a scene clock while the
 * main looper runs what came due (as Android's main thread would), PNGs of the page, its nodes and
 * texts, taps by text or position, and waiting for a condition. [frames] is how many frames
 * (16 ms apart) one [settle] renders.
 */
@OptIn(ExperimentalComposeUiApi::class)
class AppScene(val scene: ImageComposeScene, private val frames: Int) {
    private var clock = 0L

    fun settle(frames: Int = this.frames) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        clock += 16_000_000L
        scene.render(clock)
    }

    /** Writes the page as [dir]/[name].png. */
    fun write(dir: File, name: String) {
        clock += 16_000_000L
        val png = scene.render(clock).encodeToData(EncodedImageFormat.PNG) ?: error("PNG encoding failed")
        val file = File(dir, "$name.png")
        file.parentFile.mkdirs()
        file.writeBytes(png.bytes)
        println("page $name: ${file.absolutePath}")
    }

    fun nodes(): List<SemanticsNode> = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }

    fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun texts(): List<String> = nodes().flatMap(::texts)

    /** The first node (the last with [last]) one of whose texts matches [match]. */
    fun node(last: Boolean = false, match: (String) -> Boolean): SemanticsNode {
        val matching = nodes().filter { node -> texts(node).any(match) }
        return (if (last) matching.lastOrNull() else matching.firstOrNull()) ?: error("no such node; texts on screen: ${texts()}")
    }

    /** Taps the centre of the first node whose text is [text], then lets the page settle. */
    fun tap(text: String) = press(node { it == text }.boundsInRoot.center)

    fun press(at: Offset) {
        scene.sendPointerEvent(PointerEventType.Press, at)
        scene.sendPointerEvent(PointerEventType.Release, at)
        settle()
    }

    /** Settles the page until [done] holds, [seconds] of real time at most. */
    fun waitFor(what: String, seconds: Int = 15, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no $what; texts on screen: ${texts()}" }
            Thread.sleep(20)
            settle()
        }
    }
}

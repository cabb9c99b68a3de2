/*
 * Hosts the StatusBarPreview composable in an ImageComposeScene with a real MainActivity as its
 * context, so the Rive view the preview creates ends up in the activity's window, where renderer()
 * finds it. The tests move the preview's sliders and switch through semantics actions and taps,
 * then read the values the renderer's view model received, or stop the renderer and press Restart.
 * step interleaves renders with main-looper time because the renderer publishes through posts to
 * the main looper. The last test runs RevealTask in a coroutine and cancels it partway through.
 */
package io.github.gartano.duostatusbar.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import androidx.compose.runtime.mutableStateOf
import app.preview.RevealTask
import app.preview.StatusBarPreview
import app.rive.runtime.kotlin.core.ViewModelInstance
import io.github.gartano.duostatusbar.hook.DuoBinder
import io.github.gartano.duostatusbar.hook.DuoBinding
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.rive.runtime.kotlin.RiveAnimationView
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.hook.DuoMapping
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Job A10: the live preview's controls reach the renderer through DuoMapping; Restart restarts it. */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePreviewTest {
    /**
     * setup() drives the activity through create, start and resume; renderer() searches its window
     * for the Rive view.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A single counter for each test instance, so every render gets a later frame time than the
     * one before.
     */
    private var frame = 0L

    /**
     * The 4000 px height leaves room below the preview for its controls, which switches() would
     * skip if they were scrolled out of view.
     */
    private fun preview() = ImageComposeScene(1080, 4000, Density(2.625f)) {
        CompositionLocalProvider(LocalContext provides activity) {
            StatusBarPreview(height = 180, fadeMillis = 50, riveRes = R.raw.duo, style = "auto", onToggle = {}, enabled = true)
        }
    }

    /** Renders frames while the main looper runs what the views posted (the renderer's publish). */
    private fun ImageComposeScene.step() = repeat(4) {
        // Each of the four rounds advances frame time by 16 ms and the main looper by 100 ms.
        render(++frame * 16_000_000L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Walks the view tree depth-first and collects every RiveAnimationView.
     */
    private fun riveViews(view: View): List<RiveAnimationView> = when (view) {
        is RiveAnimationView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { riveViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * single() fails the test if the preview made no Rive view or more than one.
     */
    private fun renderer() = riveViews(activity.window.decorView).single()

    @Test
    fun slidersAndSwitchesReachTheRendererThroughDuoMapping() {
        val scene = preview()
        scene.step()
        // Sliders are found by their SetProgress action and sorted from top to bottom, so indexes
        // 0 and 2 are the first and third sliders.
        val sliders = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .filter { SemanticsActions.SetProgress in it.config }.sortedBy { it.boundsInRoot.top }
        // The expected visual pairs these slider values with level 40 and network 1.
        sliders[0].config[SemanticsActions.SetProgress].action!!(40f)
        sliders[2].config[SemanticsActions.SetProgress].action!!(1f)
        scene.step()
        // The first switch is tapped and is expected to turn charging on.
        scene.tap(scene.switches().first())
        scene.step()
        // Values are read from the view model of the renderer's first state machine.
        val shown = renderer().stateMachines.first().viewModelInstance!!.values
        scene.close()
        // The expected values come from DuoMapping itself, so this checks the routing, not the
        // mapping; numbers arrive in the view model as floats.
        val expected = DuoMapping.visual(level = 40, charging = true, network = 1, clockStyle = "auto")
        assertEquals(expected.level.toFloat(), shown["level"])
        assertEquals(expected.cellDots.toFloat(), shown["cellDots"])
        assertEquals(expected.charging, shown["charging"])
        assertEquals(expected.percentText, shown["percentText"])
    }

    @Test
    fun restartRestartsTheRenderer() {
        val scene = preview()
        scene.step()
        val renderer = renderer().artboardRenderer!!
        // The renderer is stopped directly, and the following step shows that nothing restarts it
        // on its own.
        renderer.stop()
        scene.step()
        assertFalse(renderer.isPlaying)
        val restart = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Restart" } == true }
        scene.tap(restart)
        // Gives the restart 300 ms of real time before frames and looper time advance.
        Thread.sleep(300)
        scene.step()
        scene.close()
        assertTrue(renderer.isPlaying)
    }

    @Test
    fun revealEndsWhenThePreviewStopsMidReveal() = runBlocking {
        val vm = ViewModelInstance("Duo")
        // Binds straight to a view model, with no view involved.
        val binding = mutableStateOf<DuoBinding?>(DuoBinder.bind(vm, null))
        val task = launch { RevealTask(true, true, 10L, binding).run(this) }
        // The 80 ms delay lets the task get underway before it is cancelled.
        delay(80L)
        task.cancelAndJoin()
        // After cancellation the reveal input must be back at 0.
        assertEquals(0f, vm.values[DuoBinder.REVEAL])
    }
}

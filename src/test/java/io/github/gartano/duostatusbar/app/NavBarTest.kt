/*
 * Checks that the navigation bar opens its pages, once in the full MainActivity and once in
 * SettingsCards.NavigationScaffold hosted alone with the application as context. pagesOpened finds
 * each nav item by its label, taps its centre, renders 30 frames and records whether the target
 * page's title is among the scene's texts. It closes the scene afterwards, so any other check on a
 * scene must come before the call.
 */
package io.github.gartano.duostatusbar.app

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import app.ui.SettingsCards
import io.github.gartano.duostatusbar.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NavBarTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Taps each nav item by its label; whether the page it opens shows its title. */
    private fun pagesOpened(scene: ImageComposeScene): List<Boolean> {
        // The frame clock starts at zero for each call; each item adds 30 frames of 16 ms, about
        // 480 ms of animation.
        var clock = 0L
        val opened = listOf(R.string.nav_engine to R.string.section_ios, R.string.nav_report to R.string.report_title)
            .map { (item, title) ->
                val node = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
                    .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(item) } }
                scene.sendPointerEvent(PointerEventType.Press, node.boundsInRoot.center)
                scene.sendPointerEvent(PointerEventType.Release, node.boundsInRoot.center)
                repeat(30) { clock += 16_000_000L; scene.render(clock) }
                app.getString(title) in scene.texts()
            }
        scene.close()
        return opened
    }

    @Test
    fun tappingANavItemOpensItsPage() {
        val opened = pagesOpened(launchMainActivity())
        // The list is the failure message and shows which page did not open.
        assertTrue(opened.toString(), opened.all { it })
    }

    @Test
    fun navigationScaffoldOpensOnHomeAndItsBarSwitchesPages() {
        val scene = ImageComposeScene(1080, 2340, Density(2.625f)) {
            CompositionLocalProvider(LocalContext provides app) { SettingsCards.NavigationScaffold() }
        }.also { it.render(0) }
        // Read before pagesOpened, which closes the scene.
        val home = app.getString(R.string.home_setup_title) in scene.texts()
        val opened = pagesOpened(scene)
        assertTrue("$home $opened", home && opened.all { it })
    }
}

package io.github.gartano.duostatusbar.app

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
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

    @Test
    fun tappingANavItemOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val scene = launchMainActivity()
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
        assertTrue(opened.toString(), opened.all { it })
    }
}

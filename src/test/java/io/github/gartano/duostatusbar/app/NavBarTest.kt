package io.github.gartano.duostatusbar.app

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.ui.ModelHolder
import app.ui.NavBarContent
import app.ui.NavItem
import com.kyant.backdrop.backdrops.LayerBackdrop
import io.github.gartano.duostatusbar.R
import org.junit.Assert.assertEquals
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
    fun tappingANavItemSelectsItsPage() {
        val app = RuntimeEnvironment.getApplication()
        val items = listOf(
            NavItem(ModelHolder.HOME, R.string.nav_home), NavItem(ModelHolder.CUSTOMIZATION, R.string.nav_engine),
            NavItem(ModelHolder.REPORT, R.string.nav_report), NavItem(ModelHolder.SETTINGS, R.string.nav_settings),
        )
        val selected = mutableListOf<ModelHolder>()
        val scene = ImageComposeScene(400, 100, Density(1f)) {
            CompositionLocalProvider(LocalContext provides app) {
                val scope = rememberCoroutineScope()
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    val layer = LayerBackdrop()
                    NavBarContent(items, Density(1f), false, ModelHolder.HOME, 64.dp, {}, scope, { selected += it },
                        layer, layer, layer, layer, layer).invoke(this)
                }
            }
        }
        scene.render(0)
        val report = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Report" } }
        scene.sendPointerEvent(PointerEventType.Press, report.boundsInRoot.center)
        scene.sendPointerEvent(PointerEventType.Release, report.boundsInRoot.center)
        scene.render(16_000_000)
        scene.close()
        assertEquals(listOf(ModelHolder.REPORT), selected)
    }
}

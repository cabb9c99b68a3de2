package io.github.gartano.duostatusbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.ui.NavPage
import app.ui.NavBarContent
import app.ui.NavItem
import app.ui.Palette
import app.ui.ScreenContent
import app.ui.SettingsDimens
import app.ui.ThreeLayerBackdrop
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.rememberCombinedBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop

/** The app's dark colours: a black page with light text and the wine accent. */
private val DuoColors = darkColorScheme(
    primary = Color(0xFF7B1E3A),
    onPrimary = Color.White,
    primaryContainer = Color(0xFF4C0F27),
    onPrimaryContainer = Color(0xFFE3A6B8),
    secondary = Color(0xFFE3A6B8),
    background = Color(0xFF0A0A0A),
    onBackground = Palette.TextPrimary,
    surface = Color(0xFF0A0A0A),
    onSurface = Palette.TextPrimary,
    surfaceVariant = Color(0xFF121012),
    onSurfaceVariant = Palette.TextSecondary,
    error = Color(0xFFF08A8A),
    outline = Palette.StatusUnknown,
    outlineVariant = Palette.Border,
)

/** The settings app: the selected page under the glass bottom nav bar, one nav item per page. */
@Composable
fun MainScreen() {
    // rememberSaveable keeps the page across configuration changes; the app opens on HOME.
    val screen = rememberSaveable { mutableStateOf(NavPage.HOME) }
    val navPressed = remember { mutableStateOf(false) }
    MaterialTheme(colorScheme = DuoColors) {
        // The surface gives the pages the theme's background and its text colour.
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            ThreeLayerBackdrop(
                content = {},
                overlay = { backdrop ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                        var barModifier = Modifier.fillMaxWidth().navigationBarsPadding()
                            .padding(start = SettingsDimens.barPadding, end = SettingsDimens.barPadding, bottom = SettingsDimens.barPadding)
                            .height(80.dp)
                        // The whole bar grows by 1.5% while the indicator is held.
                        if (navPressed.value) barModifier = barModifier.graphicsLayer(scaleX = 1.015f, scaleY = 1.015f)
                        NavigationBar(
                            barModifier, backdrop, navPressed.value, screen.value,
                            { screen.value = it }, { navPressed.value = it },
                        )
                    }
                },
                page = { backdrop -> ScreenContent(backdrop, screen) },
            )
        }
    }
}

/** The bottom nav bar: four tabs over glass; the indicator samples the page and the bar itself. */
@Composable
internal fun NavigationBar(
    modifier: Modifier,
    backdrop: Backdrop,
    pressed: Boolean,
    page: NavPage,
    onSelect: (NavPage) -> Unit,
    onPress: (Boolean) -> Unit,
) {
    // List order is the left-to-right tab order.
    val items = remember {
        listOf(
            NavItem(NavPage.HOME, R.string.nav_home),
            NavItem(NavPage.CUSTOMIZATION, R.string.nav_engine),
            NavItem(NavPage.REPORT, R.string.nav_report),
            NavItem(NavPage.SETTINGS, R.string.nav_settings),
        )
    }
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val barLayer = rememberLayerBackdrop()
    val tabsLayer = rememberLayerBackdrop()
    // At rest the indicator sees the page and the bar; held over the tabs it sees them too.
    val restingBackdrop = rememberCombinedBackdrop(backdrop, barLayer)
    val pressedBackdrop = rememberCombinedBackdrop(restingBackdrop, tabsLayer)
    BoxWithConstraints(modifier) {
        NavBarContent(
            items, density, pressed, page, 64.dp, onPress, scope, onSelect,
            barLayer, pressedBackdrop, restingBackdrop, tabsLayer, backdrop,
        ).invoke(this)
    }
}

/*
 * Lays out the customization screen as a fixed sequence of cards, dims each one according to the
 * loaded settings, and routes every card edit through one save path. applySettings stores the new
 * DuoSettings for the current orientation, broadcasts SETTINGS_CHANGED and publishes through
 * SettingsStore, and only then replaces the Compose state. NavigationScaffold keeps the selected
 * page in saveable state and swaps between this screen and ScreenContent. NavigationBar reports
 * each tap back to it as either a selection or a reselection.
 */
package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.ContentProviderManager
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.Orientation
import app.store.SettingsStore
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.rememberCombinedBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import io.github.gartano.duostatusbar.R

object SettingsCards {

    /**
     * The list order is the order in which the cards appear on screen. A card type left out of
     * this list is never shown.
     */
    val CARDS = listOf(
        CardType.IOS_MODE, CardType.ENGINE, CardType.CUSTOMIZE, CardType.ANIMATIONS,
        CardType.APPEARANCE, CardType.SIM, CardType.SURFACES, CardType.ICONS, CardType.ACTIONS,
        CardType.LIVE_EVENTS, CardType.DOWNLOAD,
    )

    /** Card collection shown on the Customization screen. */
    @Composable
    fun CustomizationScreen() {
        val context = LocalContext.current
        // Both values are loaded while remembering and kept across recompositions. They are not
        // saveable, so leaving and re-entering the screen loads them again.
        val state = remember { mutableStateOf(DuoPrefs.loadCurrentSettings(context)) }
        val fallback = remember { mutableStateOf(DuoPrefs.getLastFallback(context)) }
        // Whether the AutoExpand companion app is installed; handed to the actions card.
        val aeInstalled = remember {
            try {
                context.packageManager.getApplicationInfo("com.example.autoexpand", 0); true
            } catch (e: Throwable) { false }
        }

        val scroll = rememberScrollState()

        // Runs once when the screen enters composition and rereads both values, replacing what the
        // initial load produced.
        LaunchedEffect(Unit) {
            state.value = DuoPrefs.loadCurrentSettings(context)
            fallback.value = DuoPrefs.getLastFallback(context)
        }

        // A single controller instance is shared by every card below.
        val controller: CardController = remember { CardControllerImpl() }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(scroll)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 112.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.customization_title),
                style = MaterialTheme.typography.headlineMedium,
                color = Palette.TextPrimary
            )
            // Every card except IOS_MODE is dimmed when isCardEnabled returns false. Dimming only
            // lowers the opacity to 0.45; it does not block input to the card.
            CARDS.forEach { card ->
                val enabled = isCardEnabled(card, state.value)
                when (card) {
                    // Receives a plain snapshot of the settings, as do ANIMATIONS, SURFACES,
                    // ACTIONS, LIVE_EVENTS and DOWNLOAD. CUSTOMIZE, APPEARANCE, SIM and ICONS
                    // receive the MutableState itself.
                    CardType.IOS_MODE -> IosModeCard(
                        state.value,
                        { next -> SettingsCards.applySettings(context, state, next) },
                        controller,
                    )
                    // Sets the same 0.45 alpha used by DimmableCard directly on its own Card
                    // container instead of being wrapped in DimmableCard.
                    CardType.ENGINE -> Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .alpha(if (enabled) 1f else 0.45f),
                        shape = RoundedCornerShape(Radii.Card),
                        colors = CardDefaults.cardColors(containerColor = Palette.Card.copy(alpha = 0.94f)),
                    ) {
                        // The engine section hands the chosen engine key to SettingsAction's kind 9.
                        SettingsContent(context, state, fallback).Content(null)
                    }
                    CardType.CUSTOMIZE -> SettingsCards.DimmableCard(!enabled) {
                        CustomizeCard(state, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.ANIMATIONS -> SettingsCards.DimmableCard(!enabled) {
                        AnimationsCard(state.value, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.APPEARANCE -> SettingsCards.DimmableCard(!enabled) {
                        AppearanceCard(state, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.SIM -> SettingsCards.DimmableCard(!enabled) {
                        SimCard(state, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.SURFACES -> SettingsCards.DimmableCard(!enabled) {
                        SurfacesCard(state.value, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.ICONS -> SettingsCards.DimmableCard(!enabled) {
                        IconsCard(state, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.ACTIONS -> SettingsCards.DimmableCard(!enabled) {
                        // Also receives the installed flag computed above.
                        ActionsCard(state.value, aeInstalled, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.LIVE_EVENTS -> SettingsCards.DimmableCard(!enabled) {
                        LiveEventsCard(state.value, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                    CardType.DOWNLOAD -> SettingsCards.DimmableCard(!enabled) {
                        DownloadCard(state.value, controller) { next ->
                            SettingsCards.applySettings(context, state, next)
                        }
                    }
                }
            }
        }
    }

    /** Saves the new settings, broadcasts SETTINGS_CHANGED and updates the state. */
    fun applySettings(
        context: Context,
        state: MutableState<DuoSettings>,
        next: DuoSettings,
    ) {
        // Must be read before the state is overwritten below. Read afterwards, it would compare
        // next against itself and the disable check could never fire.
        val oldEnabled = state.value.enabled
        // Settings are stored for whichever orientation is current at the moment of the call.
        DuoPrefs.saveSettings(context, next, Orientation.current(context))
        context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
        SettingsStore.publish(context)
        state.value = next

        // Turning this orientation off while the other one is off too and stock icons are hidden.
        val other = if (Orientation.current(context) == Orientation.LANDSCAPE) Orientation.PORTRAIT else Orientation.LANDSCAPE
        // Fires only when enabled changes from true to false. For example, in portrait with
        // landscape already disabled and stock icons hidden, switching portrait off posts false.
        // Switching it back on, or saving while it is already off, posts nothing.
        if (oldEnabled && !next.enabled &&
            DuoPrefs.isHideStockIcons(context) &&
            !DuoPrefs.loadSettings(context, other).enabled
        ) {
            // The completion callback is empty, so the outcome of the post is not observed here.
            ContentProviderManager.post(context, false) { }
        }
    }

    /** Shows the content at reduced opacity when [dimmed]. */
    @Composable
    fun DimmableCard(dimmed: Boolean, content: @Composable () -> Unit) {
        // Uses opacity 0.45 when dimmed and full opacity otherwise. The content is composed in
        // both cases.
        val alpha = if (dimmed) 0.45f else 1.0f
        Box(modifier = Modifier.alpha(alpha)) {
            content()
        }
    }

    @Composable
    fun NavigationScaffold() {
        // Kept with rememberSaveable, so the selected page survives configuration changes. It
        // starts on HOME.
        val screen = rememberSaveable { mutableStateOf(NavPage.HOME) }
        val dialogShown = remember { mutableStateOf(false) }
        val backdrop = rememberLayerBackdrop()

        // Passes the page content, the navigation bar and an empty third slot. The bar gets blur
        // switched off and an empty reselection callback, so tapping the current page does
        // nothing.
        AppScaffold(
            {
                // Each screen shows its own page; the bar below switches between them.
                when (screen.value) {
                    NavPage.CUSTOMIZATION -> CustomizationScreen()
                    else -> ScreenContent(backdrop, screen)
                }
            },
            { NavigationBar(Modifier.fillMaxWidth(), backdrop, false, screen.value, { screen.value = it }, {}) },
            {},
        )
    }

    @Composable
    fun NavigationBar(
        modifier: Modifier,
        backdrop: Backdrop,
        isBlurEnabled: Boolean,
        selectedPage: NavPage,
        onPageSelected: (NavPage) -> Unit,
        onPageReselected: (NavPage) -> Unit,
    ) {
        // Tabs appear left to right in this order, and each label is looked up from its string
        // resource.
        val items = listOf(
            NavItem(NavPage.HOME, R.string.nav_home),
            NavItem(NavPage.CUSTOMIZATION, R.string.nav_engine),
            NavItem(NavPage.REPORT, R.string.nav_report),
            NavItem(NavPage.SETTINGS, R.string.nav_settings),
        )
        val density = LocalDensity.current
        val scope = rememberCoroutineScope()
        val barLayer = rememberLayerBackdrop()
        val indicatorLayer = rememberLayerBackdrop()
        // The layers are chained: the bar backdrop combines the caller's backdrop with the bar
        // layer, and the indicator backdrop adds the indicator layer on top of that.
        val barBackdrop = rememberCombinedBackdrop(backdrop, barLayer)
        val indicatorBackdrop = rememberCombinedBackdrop(barBackdrop, indicatorLayer)

        BoxWithConstraints(modifier) {
            // Each of the four items takes weight 1f, so the width is split evenly. For example, a
            // 360dp wide bar gives each tab 90dp by 64dp.
            Row(
                modifier = Modifier
                    .width(maxWidth)
                    .height(64.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                items.forEach { item ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable {
                                // A tap on the current page goes to onPageReselected instead of
                                // onPageSelected, so the caller can tell the two apart.
                                if (item.page == selectedPage) onPageReselected(item.page)
                                else onPageSelected(item.page)
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The selected label uses TextPrimary at full opacity, and the other
                        // labels use it at 0.6 alpha.
                        Text(
                            text = stringResource(item.label),
                            color = if (item.page == selectedPage) Palette.TextPrimary
                            else Palette.TextPrimary.copy(alpha = 0.6f),
                        )
                    }
                }
            }
        }
    }

    /**
     * For example, with enabled false and iosMode true, IOS_MODE, SIM, SURFACES and ICONS are
     * enabled but ENGINE is not. With both false, only IOS_MODE and ENGINE stay enabled.
     */
    fun isCardEnabled(card: CardType, state: DuoSettings): Boolean = when (card) {
        CardType.IOS_MODE -> true
        CardType.ENGINE -> !state.iosMode
        CardType.SIM, CardType.SURFACES, CardType.ICONS -> state.enabled || state.iosMode
        else -> state.enabled
    }
}

/*
 * Builds the scrolling home page from three sources: a HomeStatus that polls what the hook
 * reported, the settings loaded from DuoPrefs into a Compose state, and a ModuleStatus health
 * reading derived from both. The health state drives the badge and which hints appear, while the
 * stored notice and stage each add a card only while present. Settings controls write through
 * helpers that take settingsState, so the page recomposes with the saved values. The smaller
 * composables after it are styled panels around a single piece of content.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.LoadState
import app.status.ModuleStatus
import io.github.gartano.duostatusbar.R

/**
 * String ids for the three setup steps, in display order.
 */
val setupStepLabels = listOf(R.string.home_setup_step_1, R.string.home_setup_step_2, R.string.home_setup_step_3)

/**
 * Wraps SetupSteps in the same card shape and colour as the other home panels, passing done,
 * active and the callback through unchanged.
 */
@Composable
fun SetupCard(done: Boolean, active: Boolean, onAction: (Boolean) -> Unit) {
    GlassPanel(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(Radii.Card),
        CardDefaults.cardColors(containerColor = Palette.Card),
    ) { SetupSteps(done = done, active = active, onAction = onAction) }
}

@Composable
fun HomeScreen() {
    val context = LocalContext.current
    // What the hook reported is polled every 1.5 s while the page is shown; the load state is read
    // again whenever a polled value (or the settings) changes.
    val status = remember { HomeStatus(context) }
    // Keyed on Unit, so the poller starts once when the screen enters composition and is cancelled
    // when it leaves, rather than restarting on each recomposition.
    LaunchedEffect(Unit) { status.poller(context).run() }
    val settingsState: MutableState<DuoSettings> = remember { mutableStateOf(DuoPrefs.loadCurrentSettings(context)) }
    // ModuleStatus.read runs again only when one of these three keys changes. Anything it reads
    // that the keys do not reflect stays stale until a poll result or the settings change.
    val health = remember(status.lastStatus.value, status.lastLoad.value, settingsState.value) { ModuleStatus.read(context) }
    val loadState = health.state
    val scope = rememberCoroutineScope()
    // These are busy flags for the notice refresh and the override clear, plus whether the last
    // clear failed. Each is passed to the card that uses it.
    val refreshing = remember { mutableStateOf(false) }
    val clearing = remember { mutableStateOf(false) }
    val overrideFailed = remember { mutableStateOf(false) }
    val compactMode = settingsState.value.compactMode
    val configured = isConfigured(settingsState.value, true)
    // Re-reads the settings once after the first composition, in addition to the read that seeded
    // the state.
    LaunchedEffect(Unit) { settingsState.value = DuoPrefs.loadCurrentSettings(context) }
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(horizontal = Spacing.ScreenHorizontal),
    ) {
        Spacer(Modifier.height(Spacing.Section))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.Item),
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                stringResource(R.string.app_name),
                modifier = Modifier.weight(1f),
                color = Palette.TextPrimary,
                style = MaterialTheme.typography.headlineLarge,
            )
            StatusBadge(loadState, health.loadedAt)
        }
        Spacer(Modifier.height(Spacing.Small))
        Text(
            stringResource(R.string.home_tagline),
            color = Palette.TextSecondary,
            style = MaterialTheme.typography.bodyLarge,
        )
        if (loadState == LoadState.DISABLED) {
            Spacer(Modifier.height(Spacing.Small))
            Text(
                stringResource(R.string.home_disabled_hint),
                color = Palette.TextSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(Spacing.Small))
        }
        if (loadState == LoadState.NEVER_LOADED) {
            Spacer(Modifier.height(Spacing.Item))
            NoticeBanner()
        }
        // The renderer's fallback notice and the stage override, each shown while one is stored.
        val notice = status.notice.value.orEmpty()
        // A null notice becomes empty, so null and empty both hide the banner.
        if (notice.isNotEmpty()) {
            Spacer(Modifier.height(Spacing.Item))
            // Refresh runs in the screen's coroutine scope with refreshing as its busy flag. It
            // sends the stored dump and then reloads the status, so a new notice or stage can
            // appear. Dismiss receives the notice state itself.
            NoticeBanner(
                notice,
                refreshing.value,
                onRefresh = { scope.runBusy(refreshing) { HomeActions.refreshReport(context, status.dump.value.orEmpty()); status.reload(context) } },
                onShare = { HomeActions.shareNotice(context, notice, status.lastStatus.value.orEmpty()) },
                onDismiss = { HomeActions.dismissNotice(context, status.notice) },
            )
        }
        val stage = status.stage.value
        if (stage != null) {
            Spacer(Modifier.height(Spacing.Item))
            // A new ToggleAction is built on each click from the shared scope, the clearing and
            // failure flags and the stage state, and is invoked at once.
            OverrideCard(stage, overrideFailed.value, clearing.value) { ToggleAction(scope, clearing, overrideFailed, context, status.stage, 1).invoke() }
        }
        Spacer(Modifier.height(Spacing.Section))
        // The switch shows the inverse of compactMode, so checked means compact mode is off. The
        // raw switch value is handed to updateCompactMode.
        SwitchRow(
            stringResource(R.string.home_compact_title),
            stringResource(R.string.home_compact_detail),
            !compactMode,
            onChanged = { updateCompactMode(context, settingsState, it) },
        )
        Spacer(Modifier.height(Spacing.Item))
        // Done comes from the saved setupDone flag, and active comes from isConfigured.
        SetupCard(
            settingsState.value.setupDone,
            configured,
            onAction = { updateSetupDone(context, settingsState, it) },
        )
        Spacer(Modifier.height(Spacing.Item))
        // The live preview draws the ring's design with its middle style; the preview's percent
        // switch saves the middle as the percentage (or back to automatic).
        val settings = settingsState.value
        HomeCard {
            // LivePreviewCard returns a function that is applied to the HomeCard receiver. The
            // toggle saves a copy of the settings captured at this composition. Turning percent
            // off always writes "auto", so any earlier non-percent middle value is not restored.
            LivePreviewCard(settings.enabled, settings.designStyle, settings.middleSlot) { percent ->
                SettingsCards.applySettings(context, settingsState, settings.copy(middleSlot = if (percent) "percent" else "auto"))
            }(this)
        }
        Spacer(Modifier.height(Spacing.Item))
        HealthCard(loadState)
        Spacer(Modifier.height(Spacing.Item))
        AboutCard(health)
        // Leaves blank space after the last card so it can be scrolled up away from the bottom
        // edge.
        Spacer(Modifier.height(120.dp))
    }
}

/**
 * Puts one settingRow in a padded card panel. The checked value and the callback pass straight
 * through.
 */
@Composable
fun SwitchRow(title: String, subtitle: String, checked: Boolean, onChanged: (Boolean) -> Unit) {
    GlassPanel(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(Radii.Card),
        CardDefaults.cardColors(containerColor = Palette.Card),
    ) { Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) { settingRow(title = title, subtitle = subtitle, checked = checked, onChange = onChanged) } }
}

/**
 * Shows the never-loaded hint in a card panel. This overload takes no notice text and reads the
 * context itself.
 */
@Composable
fun NoticeBanner() {
    val context = LocalContext.current
    GlassPanel(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(Radii.Card),
        CardDefaults.cardColors(containerColor = Palette.Card),
    ) { NeverLoadedHint(context) }
}

@Composable
fun StatusBadge(state: LoadState, loadedAt: Long = 0L) {
    // The when covers all five LoadState values and is used as an expression. A new state
    // therefore fails to compile until it gets a label and a dot colour here.
    val (label, dotColor) = when (state) {
        LoadState.RUNNING -> R.string.home_status_running to Palette.StatusOk
        LoadState.NEVER_LOADED -> R.string.home_status_setup to Palette.StatusWarn
        LoadState.RESTART -> R.string.home_status_restart to Palette.StatusWarn
        LoadState.DISABLED -> R.string.home_status_off to Palette.StatusOff
        LoadState.NO_REPORT -> R.string.home_status_no_report to Palette.StatusUnknown
    }
    val shape = RoundedCornerShape(Radii.Pill)
    Row(
        Modifier
            .clip(shape)
            .background(Palette.Card)
            .border(1.dp, Palette.Border, shape)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 6 dp round dot in the state's colour, drawn before the label.
        Box(Modifier.size(6.dp).clip(CircleShape).background(dotColor))
        // The time the hook last loaded follows the label once there is one.
        Text(
            if (loadedAt > 0L) "${stringResource(label)} · ${formatTime(loadedAt)}" else stringResource(label),
            color = Palette.TextSecondary,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.work.WorkManager
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.LoadState
import app.settings2.ModuleHealth
import app.settings2.UpdateInfo
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.hook.DuoGuard
import io.github.gartano.duostatusbar.settings.UpdateDownloadWorker
import java.text.DateFormat
import java.util.Date

/** Corner radii of the home page's cards and pills. */
object Radii {
    val Card = 24.dp
    val Pill = 999.dp
}

/** Gaps on the home page. */
object Spacing {
    val ScreenHorizontal = 16.dp
    val Section = 24.dp
    val Item = 12.dp
    val Small = 8.dp
}

/**
 * What the home page shows of the hook's reports, read from the store when the page opens;
 * [poller] keeps it current (StatusRefreshJob, every 1.5 s). [notice] is the last renderer
 * fallback message and [stage] the stage override in 0..2, null when unset or out of range.
 */
class HomeStatus(context: Context) {
    val lastStatus = mutableStateOf<String?>(DuoPrefs.getLastStatus(context))
    val history = mutableStateOf<List<String>?>(null)
    val dump = mutableStateOf<String?>(null)
    val lastLoad = mutableStateOf<Long?>(DuoPrefs.getLastLoad(context))
    val notice = mutableStateOf<String?>(DuoPrefs.getLastFallback(context))
    val stage = mutableStateOf(DuoGuard(context).stage().takeIf { it >= 0 })
    val device = mutableStateOf<String?>(null)
    val root = mutableStateOf<Boolean?>(null)

    /** Reads the reports again at once, as after a refresh. */
    fun reload(context: Context) {
        lastStatus.value = DuoPrefs.getLastStatus(context)
        dump.value = DuoPrefs.getLastDump(context)
        notice.value = DuoPrefs.getLastFallback(context)
        stage.value = DuoGuard(context).stage().takeIf { it >= 0 }
    }

    fun poller(context: Context) =
        StatusRefreshJob(true, context, lastStatus, history, dump, lastLoad, notice, stage, device, root)
}

/** Date and time of [millis] in the device's short format. */
fun formatTime(millis: Long): String =
    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(millis))

/** Whether the module has something to show: the Duo ring, or (when [countIosMode]) iOS-style icons. */
fun isConfigured(settings: DuoSettings, countIosMode: Boolean): Boolean =
    settings.enabled || (countIosMode && settings.iosMode)

/** [checked] is the home switch, which is on while compact mode is off. */
fun updateCompactMode(context: Context, state: MutableState<DuoSettings>, checked: Boolean) =
    SettingsCards.applySettings(context, state, state.value.copy(compactMode = !checked))

fun updateSetupDone(context: Context, state: MutableState<DuoSettings>, done: Boolean) =
    SettingsCards.applySettings(context, state, state.value.copy(setupDone = done))

/** Shown while SystemUI has never loaded the module: what to do about it. */
@Composable
fun NeverLoadedHint(context: Context) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(context.getString(R.string.home_never_loaded_title), color = Palette.TextPrimary, style = MaterialTheme.typography.titleMedium)
        Text(context.getString(R.string.home_never_loaded_detail), color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The setup steps. Until [done], the steps are listed and the button (enabled once the settings
 * are [active]) marks them done; after that a line says so and a button brings the steps back.
 */
@Composable
fun SetupSteps(done: Boolean, active: Boolean, onAction: (Boolean) -> Unit) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.home_setup_title), color = Palette.TextPrimary, style = MaterialTheme.typography.titleMedium)
        if (done) {
            Text(stringResource(R.string.home_setup_done), color = Palette.TextSecondary, style = MaterialTheme.typography.bodyMedium)
            TextButton(onClick = { onAction(false) }) { Text(stringResource(R.string.home_setup_show)) }
        } else {
            setupStepLabels.forEachIndexed { index, label ->
                Text("${index + 1}. ${stringResource(label)}", color = Palette.TextSecondary, style = MaterialTheme.typography.bodyMedium)
            }
            Button(onClick = { onAction(true) }, enabled = active) { Text(stringResource(R.string.home_setup_mark_done)) }
        }
    }
}

/** A button's [label], or the collecting text while [loading]. */
@Composable
fun ButtonLabel(label: String, loading: Boolean) {
    Text(if (loading) stringResource(R.string.settings_collecting) else label)
}

/** Button contents the notice banner (FallbackCard) and the backup section share, and the sections' rows. */
object SettingsComponents {
    val fallbackSecondaryContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notice_share)) }
    val fallbackTertiaryContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.notice_dismiss)) }
    val backupPrimaryButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_backup_export)) }
    val backupSecondaryButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_backup_import)) }

    @Composable
    fun sectionHeader(text: String) = PermissionScreen.sectionHeader(text)

    /**
     * [title] over a button showing the selected option's label (accented while [modified]); the
     * button opens the options (key to label), SettingsContent's index 0, which report the key.
     */
    @Composable
    fun dropdownSetting(title: String, options: List<Pair<String, String>>, selected: String, modified: Boolean, onSelect: (String) -> Any?) {
        val expanded = remember { mutableStateOf(false) }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, color = if (modified) Palette.Accent else Palette.TextPrimary, style = MaterialTheme.typography.bodyLarge)
            androidx.compose.foundation.layout.Box {
                androidx.compose.material3.OutlinedButton({ expanded.value = true }) {
                    Text(options.firstOrNull { it.first == selected }?.second ?: selected)
                }
                androidx.compose.material3.DropdownMenu(expanded.value, { expanded.value = false }) {
                    SettingsContent(options, onSelect, expanded, 0).Content(null)
                }
            }
        }
    }
}

@Composable
fun CardDivider() = HorizontalDivider(color = Palette.Border)

/** A home card: the glass panel around a column of [content]. */
@Composable
fun HomeCard(content: @Composable ColumnScope.() -> Unit) {
    GlassPanel(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(Radii.Card),
        CardDefaults.cardColors(containerColor = Palette.Card),
    ) { Column(content = content) }
}

/**
 * The About card: version, when the module last loaded, and the update job's buttons. A check
 * runs off the main thread with the check button disabled; a newer release offers its install.
 */
@Composable
fun AboutCard(health: ModuleHealth) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val checking = remember { mutableStateOf(false) }
    val installing = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }
    val available = remember { mutableStateOf<UpdateInfo?>(null) }
    val autoCheck = remember { mutableStateOf(DuoPrefs.isUpdateCheckEnabled(context)) }
    // The APK download runs as unique work; its progress, end or failure shows under the buttons.
    val download = remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkFlow(UpdateDownloadWorker.NAME)
            .collect { download.value = UpdateDownloadWorker.statusText(context, it.lastOrNull()) }
    }
    HomeCard {
        AboutCardContent(
            moduleLoaded = health.state != LoadState.NEVER_LOADED,
            loadedTimestamp = health.loadedAt,
            updateAvailable = available.value != null,
            canCheckUpdates = !checking.value,
            onToggle = {
                scope.runBusy(checking) {
                    val (info, text) = HomeActions.checkForUpdate(context)
                    available.value = info
                    message.value = text
                }
            },
            checkUpdatesEnabled = autoCheck.value,
            onCheckUpdates = { autoCheck.value = it; HomeActions.setAutoCheck(context, it) },
            installEnabled = available.value != null && !installing.value,
            onInstall = { scope.runBusy(installing) { HomeActions.installUpdate(context, available) } },
            apkStatus = listOf(message.value, download.value).filter { it.isNotEmpty() }.joinToString("\n"),
            apkInfo = available.value,
            context = context,
            onOpenLog = { scope.runBusy(installing) { HomeActions.installUpdate(context, available) } },
        )
    }
}

/** The module-health card for [state]; its buttons stay disabled while one of their actions runs. */
@Composable
fun HealthCard(state: LoadState) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    SettingsScreens.moduleHealthCard(
        state, busy.value,
        { scope.runBusy(busy) { HomeActions.openManager(context) } },
        { scope.runBusy(busy) { ActionDispatcher(context, 4).invoke() } },
        { scope.runBusy(busy) { StageDelayJob().run() } },
        { scope.runBusy(busy) { ActionDispatcher(context, 0).invoke() } },
        { scope.runBusy(busy) { HomeActions.reportBug(context) } },
        { scope.runBusy(busy) { HomeActions.openDevChat(context) } },
    )
}

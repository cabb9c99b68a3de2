/*
 * Builds the app's main Compose screen: it shows status read from SettingsStore and from a global
 * setting written by SystemUI, and lets the user edit settings kept per orientation, back them up
 * and restore them, and export diagnostics. statusScreen keeps all screen state in remembered
 * MutableState holders and re-reads the status values each time the screen resumes. Actions that
 * take time run in a coroutine scope tied to the composition. The refresh, check, stage and log
 * actions each run behind a busy flag, so a second tap is ignored while the first is running. A
 * diagnostics refresh goes through fetchDiagnostics, which broadcasts a request to SystemUI and
 * then polls on an IO thread with waitForNewDump until a newer dump timestamp is stored or ten
 * seconds pass.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.preview.rememberIsResumed
import data.CheckResult
import data.CompanionApps
import app.settings2.LoadState
import data.ModuleActions
import data.RootOverride
import app.settings2.Orientation
import app.store.SettingsStore
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.status.ModuleStatus.read as readHookStatus
import backup.AppSettingsBackup

@Volatile
var lastRequestTime: Long = 0L

// Background of the round launcher-icon badge in the header.
val BackgroundColor = Color(0xFF7B1E3A)

val lock = Any()

/**
 * Main status screen.
 *
 * Layout (top → bottom):
 * 1. Header — launcher icon, app name and tagline.
 * 2. Orientation label and settings search field (only with [showSettings]).
 * 3. Hook status, notice and stage banners, hidden while a search query is entered.
 * 4. Settings sections for the current orientation (only with [showSettings]).
 * 5. Backup and diagnostics sections.
 */
@Composable
fun statusScreen(modifier: Modifier, showSettings: Boolean) {
    val context = LocalContext.current

    // Any orientation other than landscape, including undefined or square, maps to PORTRAIT, so
    // those settings are read from and saved to the portrait slot.
    val orientation = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Orientation.LANDSCAPE
    } else {
        Orientation.PORTRAIT
    }

    // Settings are kept per orientation and reloaded whenever it changes.
    val settingsState = remember(orientation) { mutableStateOf(SettingsStore.loadSettings(context, orientation)) }

    // Local UI state.
    val statusState     = remember { mutableStateOf(SettingsStore.readStatus(context)) }
    val snapshotState   = remember { mutableStateOf(SettingsStore.readSnapshot(context)) }
    val lastDumpState   = remember { mutableStateOf(SettingsStore.readLastDump(context)) }
    // An empty or whitespace-only query counts as no search. The banners test isBlank, so a query
    // of only spaces keeps them visible.
    val searchQuery     = remember { mutableStateOf("") }
    val actionScope     = rememberCoroutineScope()
    // One busy flag covers the hook banner's two refresh actions and the notice banner's retry, so
    // at most one of those three runs at a time. The diagnostics section's refresh uses
    // diagnosticsRefreshingState instead and can overlap them.
    val refreshingState = remember { mutableStateOf(false) }
    val actionMessage   = remember { mutableStateOf("") }
    val diagnosticsRefreshingState = remember { mutableStateOf(false) }
    // Holds the text that saveLauncher writes. It is filled just before the save dialog is
    // launched, by the hook banner's save action and by the diagnostics refresh.
    val dumpState       = remember { mutableStateOf("") }
    // This is a delegated property, so reads give a plain Long. DiagnosticsSection and
    // DebugLogExporter get its value at that moment, not a live state.
    var lastDumpTime by remember { mutableStateOf(SettingsStore.readLastDumpTime(context)) }
    // An empty string means no notice. The notice banner shows only for a non-empty notice while
    // the query is blank.
    val noticeState     = remember { mutableStateOf(SettingsStore.readNotice(context)) }
    // Stage published by SystemUI; null when there is no valid stage.
    val stageState = remember {
        mutableStateOf(
            try {
                // The default -1 covers a missing key. That value, any value outside 0..2 and a
                // read that throws all become null. For example, a stored 3 gives null and a
                // stored 2 gives 2.
                val stage = Settings.Global.getInt(context.contentResolver, "duo_statusbar_stage", -1)
                if (stage in 0..2) stage else null
            } catch (e: Throwable) {
                null
            }
        )
    }
    // Blocks a second stage action while one is in flight. It is reset only after LaunchBlock
    // returns.
    val stageApplyingState = remember { mutableStateOf(false) }
    val stageAppliedState  = remember { mutableStateOf(false) }
    // Its state decides two things: the hook banner shows for anything but RUNNING, and
    // DiagnosticsSection receives true for anything but NEVER_LOADED.
    val hookStatusState    = remember { mutableStateOf(readHookStatus(context)) }
    // Root counts as allowed when either the store reports root or the override is enabled. The
    // same expression is evaluated again on each resume.
    val rootAllowedState = remember {
        mutableStateOf(
            SettingsStore.hasRoot(context) || RootOverride.isEnabled()
        )
    }
    val notificationsEnabledState = remember { mutableStateOf(SettingsStore.isNotificationsEnabled(context)) }
    val checkRunningState = remember { mutableStateOf(false) }
    val checkOutputState  = remember { mutableStateOf("") }
    // A null value means no check result is shown. The system check sets it, and the section's
    // dismiss callback clears it again.
    val checkResultState  = remember { mutableStateOf<CheckResult?>(null) }
    val backupMessage     = remember { mutableStateOf("") }
    // Holds the raw JSON text of a picked import file. A non-null value shows the confirmation
    // dialog, and every way out of the dialog sets it back to null.
    val pendingImport     = remember { mutableStateOf<String?>(null) }
    val importFileName    = remember { mutableStateOf("") }

    // The result callback is empty. The notification preference is saved before the request, so it
    // stays enabled whether or not the permission is granted.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    // Save-to-file launcher for the diagnostics dump.
    val saveLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain")
    ) { uri ->
        if (uri != null) {
            // The dump is written as UTF-8, Kotlin's default for toByteArray. Any failure,
            // including a null stream, is swallowed without a message, and the text remains in
            // dumpState.
            runCatching {
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    out.write(dumpState.value.toByteArray())
                }
            }
        }
    }

    // The export runs in actionScope, and its returned text becomes the message shown by
    // BackupSection. A cancelled picker gives a null uri and leaves the message unchanged.
    val jsonSaveLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            actionScope.launch {
                backupMessage.value = SettingsStore.exportSettings(context, uri)
            }
        }
    }

    // Debug log export: DebugLogExporter builds the log into logState, then asks where to save it.
    val logBusyState = remember { mutableStateOf(false) }
    val logState     = remember { mutableStateOf("") }
    val logSaveLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain")
    ) { uri ->
        if (uri != null) {
            // A null stream is turned into an error, so it counts as a failure and the toast
            // reports a failed save. A cancelled picker shows no toast at all.
            val saved = runCatching {
                context.contentResolver.openOutputStream(uri)?.use { out -> out.write(logState.value.toByteArray()) } ?: error("no stream")
            }.isSuccess
            Toast.makeText(context, if (saved) R.string.settings_log_saved else R.string.settings_log_save_failed, Toast.LENGTH_LONG).show()
        }
    }

    // Picking a file first clears the previous backup message. The uri's last path segment is then
    // stored and later passed to importSettings as the file name.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            actionScope.launch {
                importFileName.value = uri.lastPathSegment.orEmpty()
                backupMessage.value = ""
                // A null result leaves pendingImport null, so no dialog appears and the cleared
                // message stays empty.
                pendingImport.value = SettingsStore.readImportFile(context, uri)
            }
        }
    }

    // Created once with the query's MutableState itself rather than its current text. The same
    // filter object therefore reaches every section across recompositions while the query changes.
    val filter: SettingsFilter = remember { SearchFilter(searchQuery) }

    // Re-read everything SystemUI may have changed while the screen was not resumed.
    val isResumed = rememberIsResumed()
    // The effect is keyed on isResumed, so it restarts on every pause and resume. Only the resume
    // run reads anything; the pause run does nothing.
    LaunchedEffect(isResumed) {
        if (isResumed) {
            statusState.value   = SettingsStore.readStatus(context)
            snapshotState.value = SettingsStore.readSnapshot(context)
            lastDumpState.value = SettingsStore.readLastDump(context)
            lastDumpTime        = SettingsStore.readLastDumpTime(context)
            noticeState.value   = SettingsStore.readNotice(context)
            // Repeats the stage read and the 0..2 check used for the initial value. A stage that
            // became invalid while the screen was paused therefore hides the banner.
            stageState.value = try {
                val stage = Settings.Global.getInt(context.contentResolver, "duo_statusbar_stage", -1)
                if (stage in 0..2) stage else null
            } catch (e: Throwable) {
                null
            }
            hookStatusState.value  = readHookStatus(context)
            rootAllowedState.value = SettingsStore.hasRoot(context) || RootOverride.isEnabled()
        }
    }

    // Updates the shown settings first, then saves them under the orientation of this composition.
    // After a rotation, settingsState is reloaded for the new orientation and this lambda captures
    // the new value.
    val onSettingsChange: (DuoSettings) -> Unit = { updated ->
        settingsState.value = updated
        SettingsStore.saveSettings(context, orientation, updated)
    }

    // Confirmation dialog for a settings file picked for import.
    if (pendingImport.value != null) {
        // The !! holds because the enclosing test read the same state as non-null in this
        // composition.
        val json = pendingImport.value!!
        // The parse result only fills the dialog title. The import itself uses the raw string.
        val entryCount = AppSettingsBackup.parse(json).items
        AlertDialog(
            onDismissRequest = { pendingImport.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val imported = pendingImport.value
                        if (imported != null) {
                            // On confirm, pendingImport is read again rather than using json. The
                            // import goes into the current orientation with the picked file name,
                            // and settingsState is then reloaded from the store so the sections
                            // show the imported values.
                            backupMessage.value =
                                SettingsStore.importSettings(context, orientation, imported, importFileName.value)
                            settingsState.value = SettingsStore.loadSettings(context, orientation)
                        }
                        pendingImport.value = null
                    },
                ) { Text("Import") }
            },
            dismissButton = {
                TextButton(onClick = { pendingImport.value = null }) { Text("Cancel") }
            },
            icon = { Icon(Icons.Filled.Warning, contentDescription = null) },
            title = { Text("Import $entryCount settings?") },
        )
    }

    // The whole screen scrolls as one column. The padding comes after verticalScroll, so it sits
    // inside the scrolled content and the 112 dp bottom space scrolls with it.
    Column(
        verticalArrangement = Arrangement.spacedBy(14.dp),
        modifier = modifier
            .fillMaxSize()
            .systemBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 112.dp),
    ) {

        // ── Header ────────────────────────────────────────────────────
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The clip comes before the background, so the colour fills only the 52 dp circle. The
            // 38 dp foreground image sits centred inside it.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(52.dp)
                    .clip(CircleShape)
                    .background(BackgroundColor),
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier.size(38.dp),
                )
            }
            Column(modifier = Modifier.padding(start = 14.dp)) {
                Text(
                    text = stringResource(R.string.app_name),
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text(
                    text = stringResource(R.string.home_tagline),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // ── Orientation label + search field ─────────────────────────
        if (showSettings) {
            Text(
                text = stringResource(
                    if (orientation == Orientation.LANDSCAPE) R.string.settings_orientation_landscape
                    else R.string.settings_orientation_portrait
                ),
                color = MaterialTheme.colorScheme.secondary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Every keystroke writes searchQuery, which both the shared filter and the banner
            // conditions read.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth(),
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
            )
        }

        // ── Hook status banner ────────────────────────────────────────
        if (hookStatusState.value.state != LoadState.RUNNING && searchQuery.value.isBlank()) {
            // The arguments are positional. The last two lambdas both refresh the dump and the
            // status values, and they differ only in what they do with the dump text.
            HookStatusBanner(
                hookStatusState.value.state,
                refreshingState.value,
                { ModuleActions.openModuleManager(context) },
                { ModuleActions.openModuleSettings(context) },
                { ActionDispatcher(context, 4).invoke() },
                { ModuleActions.openHelp(context) },
                {
                    // Refresh, then save. The new dump, or the fallback, goes into dumpState and
                    // lastDumpState, the status values are read again and the busy flag is
                    // cleared. Only then does the save dialog open, with a fixed default file
                    // name.
                    if (!refreshingState.value) {
                        refreshingState.value = true
                        actionScope.launch {
                            dumpState.value = fetchDiagnostics(context, lastDumpState)
                            lastDumpState.value = dumpState.value
                            statusState.value = SettingsStore.readStatus(context)
                            snapshotState.value = SettingsStore.readSnapshot(context)
                            lastDumpTime = SettingsStore.readLastDumpTime(context)
                            hookStatusState.value = readHookStatus(context)
                            refreshingState.value = false
                            saveLauncher.launch("duostatusbar-diagnostics.txt")
                        }
                    }
                },
                {
                    // The same refresh without the save dialog. The dump text is kept in
                    // actionMessage and lastDumpState, and dumpState is left unchanged.
                    if (!refreshingState.value) {
                        refreshingState.value = true
                        actionScope.launch {
                            actionMessage.value = fetchDiagnostics(context, lastDumpState)
                            lastDumpState.value = actionMessage.value
                            statusState.value = SettingsStore.readStatus(context)
                            snapshotState.value = SettingsStore.readSnapshot(context)
                            lastDumpTime = SettingsStore.readLastDumpTime(context)
                            hookStatusState.value = readHookStatus(context)
                            refreshingState.value = false
                        }
                    }
                },
            )
        }

        // ── Notice banner ─────────────────────────────────────────────
        if (noticeState.value.length > 0 && searchQuery.value.isBlank()) {
            NoticeBanner(
                noticeState.value,
                refreshingState.value,
                {
                    // The same refresh as the hook banner's, but it stores the dump only in
                    // lastDumpState. noticeState is not read again here, so the banner keeps its
                    // notice until the next resume or clear.
                    if (!refreshingState.value) {
                        refreshingState.value = true
                        actionScope.launch {
                            lastDumpState.value = fetchDiagnostics(context, lastDumpState)
                            statusState.value = SettingsStore.readStatus(context)
                            snapshotState.value = SettingsStore.readSnapshot(context)
                            lastDumpTime = SettingsStore.readLastDumpTime(context)
                            hookStatusState.value = readHookStatus(context)
                            refreshingState.value = false
                        }
                    }
                },
                { ModuleActions.shareNotice(context, noticeState.value, statusState.value) },
                {
                    // The stored notice and the local copy are cleared together. The banner
                    // disappears at once, and the next resume read finds no notice unless a new
                    // one has been stored.
                    SettingsStore.clearNotice(context)
                    noticeState.value = ""
                },
            )
        }

        // ── Stage banner ──────────────────────────────────────────────
        val stage = stageState.value
        // The value is read into a local first so the smart cast to Int holds for the banner call.
        if (stage != null && searchQuery.value.isBlank()) {
            StageBanner(
                stage,
                stageApplyingState.value,
                stageAppliedState.value,
                {
                    if (!stageApplyingState.value) {
                        stageApplyingState.value = true
                        actionScope.launch {
                            // LaunchBlock receives the applying and stage states plus a new false
                            // state that is not remembered, and it runs with this coroutine as its
                            // receiver.
                            LaunchBlock(context, stageApplyingState, stageState, mutableStateOf(false), null, 1).invoke(this)
                            stageApplyingState.value = false
                        }
                    }
                },
            )
        }

        // ── Settings sections ─────────────────────────────────────────
        if (showSettings) {
            GeneralSettingsSection(settingsState.value, filter, onSettingsChange)
            LayoutSettingsSection(settingsState.value, filter, onSettingsChange)
            StyleSettingsSection(settingsState.value, filter, onSettingsChange)
            // These three sections take the callback before the filter. They also take a
            // categoryState computed from the current settings on each recomposition.
            SimSettingsSection(
                settingsState.value, onSettingsChange, filter,
                categoryState(SettingsCategory.SIM, settingsState.value),
            )
            SurfaceSettingsSection(
                settingsState.value, onSettingsChange, filter,
                categoryState(SettingsCategory.SURFACES, settingsState.value),
            )
            IconSettingsSection(
                settingsState.value, onSettingsChange, filter,
                categoryState(SettingsCategory.ICONS, settingsState.value),
            )
            // Queried when this branch first composes and kept until it leaves composition. An
            // install made while the settings stay shown is not picked up until then.
            val autoExpandInstalled = remember { CompanionApps.isAutoExpandInstalled(context) }
            AutoExpandSection(settingsState.value, onSettingsChange, filter, autoExpandInstalled)
            AdvancedSettingsSection(settingsState.value, filter, onSettingsChange)
        }

        // ── Backup ────────────────────────────────────────────────────
        BackupSection(
            filter,
            backupMessage.value,
            { ExportFileCallback(jsonSaveLauncher, 0).invoke() },
            { ExportFileCallback(importLauncher, 1).invoke() },
        )

        // ── Diagnostics ───────────────────────────────────────────────
        DiagnosticsSection(
            filter,
            statusState.value,
            snapshotState.value,
            lastDumpTime,
            hookStatusState.value.state != LoadState.NEVER_LOADED,
            rootAllowedState.value,
            diagnosticsRefreshingState.value,
            {
                // This refresh has its own busy flag, so it can run alongside a banner refresh.
                // Both write dumpState and lastDumpState, so whichever finishes last sets their
                // values.
                if (!diagnosticsRefreshingState.value) {
                    diagnosticsRefreshingState.value = true
                    actionScope.launch {
                        dumpState.value = fetchDiagnostics(context, lastDumpState)
                        lastDumpState.value = dumpState.value
                        statusState.value = SettingsStore.readStatus(context)
                        snapshotState.value = SettingsStore.readSnapshot(context)
                        lastDumpTime = SettingsStore.readLastDumpTime(context)
                        hookStatusState.value = readHookStatus(context)
                        diagnosticsRefreshingState.value = false
                        saveLauncher.launch("duostatusbar-diagnostics.txt")
                    }
                }
            },
            notificationsEnabledState.value,
            { enabled ->
                notificationsEnabledState.value = enabled
                // The preference is saved before any permission request, and switching
                // notifications off makes no request.
                SettingsStore.setNotificationsEnabled(context, enabled)
                if (enabled) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            },
            checkRunningState.value,
            {
                // The check log is read only after runSystemCheck has returned, and the busy flag
                // is cleared after both values are stored.
                if (!checkRunningState.value) {
                    checkRunningState.value = true
                    actionScope.launch {
                        checkResultState.value = SettingsStore.runSystemCheck(context)
                        checkOutputState.value = SettingsStore.readCheckLog(context)
                        checkRunningState.value = false
                    }
                }
            },
            checkOutputState.value,
            checkResultState.value,
            { checkResultState.value = null },
            logBusyState.value,
            {
                // One export at a time; the exporter clears the flag once the root check is done.
                if (!logBusyState.value) {
                    // The exporter gets a new state holding lastDumpTime's value at the time the
                    // coroutine starts. Later changes to lastDumpTime do not reach it.
                    logBusyState.value = true
                    actionScope.launch {
                        DebugLogExporter(
                            context, logSaveLauncher, logBusyState, hookStatusState, settingsState, statusState,
                            snapshotState, lastDumpState, mutableStateOf(lastDumpTime), logState,
                        ).run()
                    }
                }
            },
        )
    }
}

/**
 * Asks SystemUI for a fresh diagnostics dump and returns it. Falls back to the
 * current value of [fallback] when the request fails or no new dump is stored in time.
 */
suspend fun fetchDiagnostics(context: Context, fallback: MutableState<String>): String {
    // The stored dump's time before the request tells SystemUI's fresh dump from the old one.
    val previousTime = SettingsStore.readLastDumpTime(context)
    try {
        // Setting the package makes the broadcast explicit, so it is delivered only to that
        // package's receivers.
        context.sendBroadcast(
            Intent("io.github.gartano.duostatusbar.DIAGNOSTICS_REQUEST")
                .setPackage("com.android.systemui")
        )
        // Wait until SystemUI has written a newer dump; without one the old dump is not read.
        if (!withContext(Dispatchers.IO) { waitForNewDump(context, previousTime) }) return fallback.value
    } catch (e: CancellationException) {
        // A caller that left while the dump was awaited stops here, not with the fallback.
        throw e
    } catch (e: Throwable) {
        // Any other error while sending or waiting returns the caller's current fallback value.
        return fallback.value
    }
    // For example, with previousTime 1000, SystemUI stores time 1500 and a non-empty dump, and
    // that dump is returned. An empty stored dump, or a read that throws, returns the fallback's
    // value at that moment instead.
    return try {
        val dump = SettingsStore.readLastDump(context)
        if (dump.length == 0) fallback.value else dump
    } catch (e: Throwable) {
        fallback.value
    }
}

/**
 * Polls every 250 ms until the stored dump timestamp is newer than [previousTime]
 * (or any dump exists when [previousTime] is not positive). Returns false once
 * [timeoutMs] has passed.
 */
fun waitForNewDump(context: Context, previousTime: Long, timeoutMs: Long = 10_000L): Boolean {
    // Uses wall-clock time, so a clock change during the wait can make it longer or shorter.
    val clock = { System.currentTimeMillis() }
    val deadline = clock() + timeoutMs
    while (true) {
        val dumpTime = SettingsStore.readLastDumpTime(context)
        // For example, a previousTime of 0 accepts any stored time above 0, while 1000 needs at
        // least 1001. This test runs before the deadline check, so a dump written during the last
        // sleep is still seen.
        if (if (previousTime <= 0L) dumpTime > 0L else dumpTime > previousTime) {
            return true
        }
        // With the default 10 000 ms this allows roughly 40 sleeps of 250 ms, plus the time each
        // read takes. A timeoutMs of zero or less still checks once before returning false.
        if (clock() >= deadline) {
            return false
        }
        try {
            // This blocks the calling thread; fetchDiagnostics runs it on Dispatchers.IO.
            Thread.sleep(250L)
        } catch (e: InterruptedException) {
            // The interrupt flag is restored for callers, and the wait ends as if timed out.
            Thread.currentThread().interrupt()
            return false
        }
    }
}

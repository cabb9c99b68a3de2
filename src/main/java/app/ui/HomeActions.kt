package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.device.DeviceHelper
import app.preview.DuoLog
import app.settings2.DuoPrefs
import app.settings2.UpdateChecker
import app.settings2.UpdateInfo
import app.status.ModuleStatus
import app.store.SettingsStore
import data.ModuleActions
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs [action] off the main thread with [busy] set while it runs; a start while busy is ignored,
 * so the buttons that read [busy] stay disabled until the action ends.
 */
fun CoroutineScope.runBusy(busy: MutableState<Boolean>, action: suspend () -> Unit) {
    if (busy.value) return
    busy.value = true
    launch {
        try {
            withContext(Dispatchers.IO) { action() }
        } catch (e: Throwable) {
            DuoLog.logDebug("home action: ${e.javaClass.simpleName}: ${e.message}")
        } finally {
            busy.value = false
        }
    }
}

/** The system's page for this app (permissions, storage, force stop). */
fun openAppInfo(context: Context) = ModuleActions.openModuleSettings(context)

/**
 * What the home page's buttons run, each through the entry point of the job that owns it (the
 * system actions are called where the buttons are: ActionDispatcher, StageDelayJob, ToggleAction).
 */
internal object HomeActions {
    const val VERSION = "2.1.1"

    /** Refresh: SystemUI writes a fresh diagnostics dump on request ([fetchDiagnostics]). */
    suspend fun refreshReport(context: Context, lastDump: String) {
        fetchDiagnostics(context, mutableStateOf(lastDump))
    }

    /** Share: the notice with the hook's last status line, through the share sheet. */
    fun shareNotice(context: Context, notice: String, status: String) = ModuleActions.shareNotice(context, notice, status)

    /** Dismiss: PackageCheck's mode 0 forgets the stored notice and empties [notice]. */
    fun dismissNotice(context: Context, notice: MutableState<String?>) {
        PackageCheck(context, notice, 0).invoke()
    }

    /** ActionDispatcher kind 7: the Xposed manager. */
    fun openManager(context: Context) = ModuleActions.openModuleManager(context)

    /** The report page's log share (LogSharer): the report with the module's log, uploaded, or the share sheet. */
    suspend fun reportBug(context: Context) = coroutineScope {
        LogSharer(
            context, mutableStateOf(true), mutableStateOf(""), mutableStateOf(ModuleStatus.read(context)), mutableStateOf(""),
            mutableStateOf(DuoPrefs.loadCurrentSettings(context)), mutableStateOf(DuoPrefs.getLastDump(context)),
            mutableStateOf(DuoPrefs.getStatusHistory(context)), mutableStateOf(DuoLog.bufferBytes.toLong()), null,
        ).invoke(this)
    }

    /** ActionDispatcher kind 1: the developer chat. */
    fun openDevChat(context: Context) = ModuleActions.openHelp(context)

    /**
     * Check now, as SettingsActionHandler's checkUpdate runs it: the newest release
     * (UpdateChecker, relay then releases API) compared with this version. Returns the newer
     * release, if any, and the message to show.
     */
    fun checkForUpdate(context: Context): Pair<UpdateInfo?, String> {
        val info = UpdateChecker.fetchLatest() ?: return null to context.getString(R.string.settings_update_failed)
        return if (UpdateChecker.isNewer(info.version, VERSION)) info to context.getString(R.string.settings_update_available, info.version)
        else null to context.getString(R.string.settings_update_uptodate, VERSION)
    }

    /** The periodic check toggle: stored, then the daily check scheduled or cancelled. */
    fun setAutoCheck(context: Context, enabled: Boolean) {
        SettingsStore.setNotificationsEnabled(context, enabled)
        DeviceHelper.applyUpdateSchedule(context)
    }

    /** PackageCheck's mode 1: downloads [update]'s APK (SHA-256 checked) and hands it to the installer. */
    fun installUpdate(context: Context, update: MutableState<UpdateInfo?>) {
        PackageCheck(update, context).invoke()
    }
}

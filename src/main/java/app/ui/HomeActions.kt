package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import app.preview.DuoLog
import app.settings2.DuoPrefs
import app.settings2.UpdateChecker
import app.settings2.UpdateInfo
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.hook.DuoGuard
import io.github.gartano.duostatusbar.hook.DuoHook
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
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
fun openAppInfo(context: Context) = runCatching {
    context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}

/**
 * What the home page's buttons run, each named after the entry point of the job that owns it.
 * Where that entry point is not in the build yet (system actions: ActionDispatcher, RootRestartTask,
 * StageDelayJob, SettingsActionHandler; updates: the download and PackageCheck), the action is thin:
 * it does what this page can do itself and logs the rest.
 */
internal object HomeActions {
    const val VERSION = "2.1.1"

    /** Refresh: asks SystemUI for a fresh diagnostics dump (the hook answers it) and gives it time to write. */
    suspend fun refreshReport(context: Context) {
        context.sendBroadcast(Intent(DuoHook.ACTION_DIAGNOSTICS_REQUEST).setPackage("com.android.systemui"))
        delay(1_500L)
    }

    /** Share: the notice with the hook's last status line, through the share sheet. */
    fun shareNotice(context: Context, notice: String, status: String) {
        val text = listOf(notice, status).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Dismiss: forgets the stored notice, as PackageCheck's mode 0 does. */
    fun dismissNotice(context: Context) = DuoPrefs.setFallback(context, "")

    /**
     * Clears the stage override: SettingsActionHandler's resetOverride runs
     * `settings delete global duo_statusbar_stage` through the root shell (ShellActionCoroutine
     * kind 2). Thin here: the override is read back; true when it is gone, and SystemUI is told.
     */
    fun clearStageOverride(context: Context): Boolean {
        DuoLog.logInfo("clear stage override: the root shell is the system actions' job")
        val cleared = DuoGuard(context).stage() < 0
        if (cleared) context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
        return cleared
    }

    /** ActionDispatcher kind 4: the restart broadcast SystemUI's receiver acts on (root/Shizuku fallback: RootRestartTask). */
    fun restartSystemUi(context: Context) {
        context.sendBroadcast(
            Intent(DuoHook.ACTION_RESTART_SYSTEMUI)
                .putExtra("io.github.gartano.duostatusbar.EXTRA_RESTART_REASON", "module-health"),
        )
    }

    /** StageDelayJob: reboot through the root shell (ShellActionCoroutine kind 4). Thin: logged. */
    fun reboot() = DuoLog.logInfo("reboot requested: the root shell is the system actions' job")

    /** ActionDispatcher kind 7 (ComposeActions.launchDefault). Thin: logged. */
    fun openManager() = DuoLog.logInfo("open the Xposed manager: ComposeActions.launchDefault is not in the build")

    /** ActionDispatcher kind 0 (LogWriter.start). Thin: logged. */
    fun exportLog() = DuoLog.logInfo("export log: LogWriter.start is not in the build")

    /** The report page's log share (LogSharer). Thin: logged. */
    fun reportBug() = DuoLog.logInfo("report a bug: LogSharer is not in the build")

    /** ActionDispatcher kind 1: the developer chat. */
    fun openDevChat(context: Context) = runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/dev-chat")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /**
     * Check now, as SettingsActionHandler's checkUpdate runs it: the newest release
     * (UpdateChecker, relay then releases API) compared with this version. Returns the newer
     * release, if any, and the message to show.
     */
    fun checkForUpdate(context: Context): Pair<UpdateInfo?, String> {
        val info = UpdateChecker.fetchLatest() ?: return null to context.getString(R.string.settings_update_failed)
        val newer = runCatching { UpdateChecker.isNewer(info.version, VERSION) }.getOrElse {
            DuoLog.logDebug("version compare: ${it.javaClass.simpleName}: ${it.message}")
            return null to context.getString(R.string.settings_update_failed)
        }
        return if (newer) info to context.getString(R.string.settings_update_available, info.version)
        else null to context.getString(R.string.settings_update_uptodate, VERSION)
    }

    /** The periodic check toggle: stored for DuoPrefs.isUpdateCheckEnabled; the schedule (UpdateWorker) is the update job's. */
    fun setAutoCheck(context: Context, enabled: Boolean) {
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).edit().putBoolean("check_updates", enabled).apply()
        DuoLog.logInfo("periodic update check ${if (enabled) "on" else "off"}: scheduling is the update job's")
    }

    /** The APK download (with its SHA-256 check) and install (PackageCheck mode 1). Thin: logged. */
    fun installUpdate(info: UpdateInfo) = DuoLog.logInfo("install ${info.version}: the download and installer are the update job's")
}

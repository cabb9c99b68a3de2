package app.store

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import app.preview.DuoLog
import app.settings.BackupImportTask
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.Orientation
import app.status.ModuleStatus
import app.ui.RootCheckTask
import app.ui.exportDump
import backup.AppSettingsBackup
import data.CheckResult
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.File

/**
 * The app side of the settings the SystemUI hook reads: the private "duo_settings" preferences,
 * published so the module's reader in SystemUI (another process) can open them.
 */
object SettingsStore {

    /** Publishes whatever is stored when the app starts, so SystemUI can read it before any change. */
    @JvmStatic
    fun init(context: Context) {
        publish(context)
        DuoLog.logInfo("settings store ready, revision ${DuoPrefs.getRevision(context)}")
    }

    /**
     * Waits for pending preference writes, then makes the preferences file (and the folders above
     * it) readable by other processes. Returns whether the file could be made readable.
     */
    @JvmStatic
    fun publish(context: Context): Boolean {
        // An empty commit is queued behind pending apply() writes and waits for them.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().commit()
        val dataDir = File(context.applicationInfo.dataDir)
        val prefsDir = File(dataDir, "shared_prefs")
        val file = File(prefsDir, "$PREFS.xml")
        if (!file.exists()) return false
        dataDir.setExecutable(true, false)
        prefsDir.setExecutable(true, false)
        return file.setReadable(true, false)
    }

    // The settings page's reads and writes, over DuoPrefs.

    fun loadSettings(context: Context, orientation: Orientation): DuoSettings = DuoPrefs.loadSettings(context, orientation)

    /** Saves the orientation's settings, tells SystemUI, and publishes the file it reads. */
    fun saveSettings(context: Context, orientation: Orientation, settings: DuoSettings) {
        DuoPrefs.saveSettings(context, settings, orientation)
        context.sendBroadcast(Intent(ACTION_SETTINGS_CHANGED))
        publish(context)
    }

    fun readStatus(context: Context): String = DuoPrefs.getLastStatus(context)

    /** The status history SystemUI reported, oldest first. */
    fun readSnapshot(context: Context): List<String> = DuoPrefs.getStatusHistory(context)

    fun readLastDump(context: Context): String = DuoPrefs.getLastDump(context)

    fun readLastDumpTime(context: Context): Long = DuoPrefs.getLastDumpTime(context)

    /** The notice is the last fallback SystemUI reported. */
    fun readNotice(context: Context): String = DuoPrefs.getLastFallback(context)

    fun clearNotice(context: Context) = DuoPrefs.setFallback(context, "")

    fun hasRoot(context: Context): Boolean = DuoPrefs.isRootAllowed(context)

    /** Update notifications follow the update check flag. */
    fun isNotificationsEnabled(context: Context): Boolean = DuoPrefs.isUpdateCheckEnabled(context)

    fun setNotificationsEnabled(context: Context, enabled: Boolean) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("check_updates", enabled).apply()

    /** Writes the settings backup to the picked file; returns the message to show. */
    suspend fun exportSettings(context: Context, uri: Uri): String {
        // Settings never saved are the defaults: saved once (portrait, which landscape follows until
        // it is set on its own), so the backup holds every setting.
        if (!context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("enabled")) {
            DuoPrefs.saveSettings(context, DuoPrefs.loadSettings(context, Orientation.PORTRAIT), Orientation.PORTRAIT)
        }
        val ok = withContext(Dispatchers.IO) { exportDump(context, uri) }
        DuoLog.logInfo("settings export to $uri: ${if (ok) "written" else "failed"}")
        return context.getString(if (ok) R.string.settings_backup_exported else R.string.settings_backup_failed)
    }

    /** The picked file's text, or null when it cannot be read. */
    suspend fun readImportFile(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        runCatching { context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() } }.getOrNull()
    }

    /** A backup's values, or null when it is refused. */
    fun read(reader: BufferedReader): Map<String, Any?>? =
        AppSettingsBackup.parse(reader.readText()).payload?.let(AppSettingsBackup::toLinkedMap)

    /**
     * Imports a confirmed backup through BackupImportTask (check, write, both layouts loaded, or
     * everything rolled back) and returns its message, with the reason when it was refused.
     */
    fun importSettings(context: Context, orientation: Orientation, json: String, name: String): String {
        val pending = mutableStateOf<Any?>(json)
        val layout = mutableStateOf<Any?>(null)
        val message = mutableStateOf<Any?>("")
        val rejectCode = mutableStateOf<Any?>(null)
        BackupImportTask(context, orientation, pending, layout, message, rejectCode, 1).invoke()
        DuoLog.logInfo("settings import of $name: ${rejectCode.value ?: "imported"}")
        return rejectCode.value?.let { "${message.value} ($it)" } ?: message.value as String
    }

    /** Checks what the module needs (loaded in SystemUI, a status report, root) and keeps the lines for [readCheckLog]. */
    suspend fun runSystemCheck(context: Context): CheckResult = withContext(Dispatchers.IO) {
        val health = ModuleStatus.read(context)
        val root = RootCheckTask(context)
        val lines = listOf("module: ${health.state}", "last load: ${health.loadedAt}", "last status: ${readStatus(context)}", "root shell: $root")
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("check_log", lines.joinToString("\n")).apply()
        CheckResult(health.state == app.settings2.LoadState.RUNNING, lines.first())
    }

    fun readCheckLog(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("check_log", "").orEmpty()

    private const val PREFS = "duo_settings"

    const val ACTION_SETTINGS_CHANGED = "io.github.gartano.duostatusbar.SETTINGS_CHANGED"
}

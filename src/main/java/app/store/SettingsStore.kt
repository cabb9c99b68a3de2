package app.store

import android.content.Context
import app.preview.DuoLog
import app.settings2.DuoPrefs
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

    private const val PREFS = "duo_settings"
}

package app.status

import android.content.Context
import app.settings2.DuoPrefs
import app.settings2.LoadState
import app.settings2.ModuleHealth

/** Reads the module's load state from what the hook left behind. */
object ModuleStatus {

    /**
     * The hook stamps duo_statusbar_last_load when SystemUI loads it. No stamp: never loaded. A
     * stamp older than the app's last update: SystemUI runs the old code and needs a restart.
     * Otherwise the element being off, or no status report yet, say so; else it is running.
     */
    fun read(context: Context): ModuleHealth {
        val loadedAt = DuoPrefs.getLastLoad(context)
        val appUpdatedAt = try {
            context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
        } catch (_: Throwable) { 0L }
        val state = when {
            loadedAt <= 0L -> LoadState.NEVER_LOADED
            loadedAt < appUpdatedAt -> LoadState.RESTART
            !DuoPrefs.loadCurrentSettings(context).enabled -> LoadState.DISABLED
            DuoPrefs.getLastStatus(context).isEmpty() -> LoadState.NO_REPORT
            else -> LoadState.RUNNING
        }
        return ModuleHealth(state, loadedAt, appUpdatedAt)
    }
}

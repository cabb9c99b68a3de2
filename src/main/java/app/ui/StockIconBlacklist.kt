package app.ui

import android.content.Context
import app.preview.DuoLog
import app.settings2.ContentProviderManager
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.MainThread
import io.github.gartano.duostatusbar.R

/** Hiding and showing stock icons through `icon_blacklist`, which only the Shizuku shell service may write. */
object StockIconBlacklist {

    /**
     * Writes [modules] into (hide) or out of `icon_blacklist`; [onDone] runs once it is written.
     * Without the Shizuku shell service nothing is written and [tell] gets the reason to show.
     */
    fun write(context: Context, hide: Boolean, modules: List<String>, tell: (String?) -> Unit, onDone: () -> Unit) {
        if (MainThread.service == null && !MainThread.isShizukuReady()) {
            DuoLog.logInfo("stock icons ${if (hide) "hide" else "show"} $modules: Shizuku not available, nothing written")
            tell(context.getString(R.string.settings_icons_no_shizuku))
            return
        }
        tell(null)
        // Once the shell service is connected (bound through Shizuku when it is not yet).
        MainThread.withShell {
            ContentProviderManager.post(context, hide, modules) { ok ->
                if (ok) onDone() else tell(context.getString(R.string.settings_icons_failed))
            }
        }
    }

    /**
     * The picker's change: when one icon's hidden state changed, its slot is written to
     * `icon_blacklist` first and [next] saved once that worked; other changes are saved at once.
     */
    fun apply(context: Context, current: DuoSettings, next: DuoSettings, tell: (String?) -> Unit, save: (DuoSettings) -> Unit) {
        val before = DuoPrefs.splitCsv(current.hiddenStockIcons).toSet()
        val after = DuoPrefs.splitCsv(next.hiddenStockIcons).toSet()
        val changed = (before - after) + (after - before)
        val slots = changed.filter { it.startsWith("slot:") }.map { it.removePrefix("slot:").substringBefore('#') }.distinct()
        if (slots.isEmpty()) return save(next)
        write(context, after.containsAll(changed), slots, tell) { save(next) }
    }
}

package app.settings2

import app.preview.DuoLog
import app.settings2.ModuleListKt.DEFAULT_MODULES
import app.settings2.ModuleListKt.parseModules

/**
 * Hides or shows the managed status bar icons ([modules], by default wifi, mobile and battery) by
 * rewriting the `icon_blacklist` secure
 * setting through [shell], reads the setting back to check the result and posts it to
 * [callback] on the main thread.
 */
class IconBlacklistWriter(
    val shell: IShellService,
    val hide: Boolean,
    val callback: (Boolean) -> Unit,
    val modules: List<String> = DEFAULT_MODULES,
) : Runnable {

    override fun run() {
        val ok = try {
            val before = shell.exec("settings get secure icon_blacklist")
            // The raw setting is normalised into a comma list before rebuilding, so rebuild always
            // gets parsed module names.
            val current = parseModules(before).joinToString(",")
            val composedRaw = rebuild(parseModules(current))
            // An empty module list removes the setting instead of storing an empty string.
            if (composedRaw.isEmpty()) shell.exec("settings delete secure icon_blacklist")
            else shell.exec("settings put secure icon_blacklist '$composedRaw'")
            // Success is judged from a fresh read-back, not from the output of the write command.
            val afterModules = parseModules(shell.exec("settings get secure icon_blacklist"))
            val after = afterModules.joinToString(",")
            val o = verify(afterModules, after)
            DuoLog.logInfo("shizuku icon blacklist ${if (hide) "hide" else "show"}: '${before.trim()}' -> '$after' (ok=$o)")
            o
        } catch (t: Throwable) {
            DuoLog.logInfo("shizuku blacklist write: ${t.javaClass.simpleName}: ${t.message}")
            false
        }
        // The callback always runs on the main thread, and any exception above is reported as
        // false.
        MainThread.handler.post { callback(ok) }
    }

    /**
     * Hiding appends the managed modules and drops duplicates, so [a,b] with managed [b,c] gives
     * "a,b,c". Showing keeps every unmanaged entry.
     */
    private fun rebuild(parts: List<String>): String = if (hide) {
        (parts + modules).distinct().joinToString(",")
    } else {
        parts.filter { it !in modules }.joinToString(",")
    }

    // Hiding needs every managed icon in the setting, showing needs none of them left.
    private fun verify(afterModules: List<String>, after: String): Boolean =
        if (hide) parseModules(after).containsAll(modules)
        else modules.all { it !in afterModules }
}

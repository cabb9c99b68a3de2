package app.settings2

import android.content.Context
import app.preview.DuoLog

/** Hides or shows the stock status bar icons by rewriting `icon_blacklist` over the shell service. */
object ContentProviderManager {

    /**
     * Runs [IconBlacklistWriter] for [modules] on a worker thread; [callback] gets its result on the main thread,
     * or false when the Shizuku shell service is not connected.
     */
    fun post(context: Context, hide: Boolean, modules: List<String> = ModuleListKt.DEFAULT_MODULES, callback: (Boolean) -> Unit) {
        val shell = MainThread.service
        if (shell == null) {
            DuoLog.logInfo("icon blacklist ${if (hide) "hide" else "show"} for ${context.packageName}: Shizuku shell service not connected")
            MainThread.handler.post { callback(false) }
            return
        }
        Thread(IconBlacklistWriter(shell, hide, callback, modules), "duo-icons").start()
    }
}

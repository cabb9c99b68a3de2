/*
 * Sorts the app's broadcasts by action on DuoHook's main-thread handler. A restart request ends
 * the SystemUI process after a delay. A diagnostics request reports the current settings. Any
 * other action re-arms a single pending settings re-apply. The restart timestamp and the pending
 * runnable are kept on DuoHook.
 */
package io.github.gartano.duostatusbar.hook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.preview.DuoLog

/**
 * Handles the app's System UI restart and diagnostics requests; any other
 * broadcast schedules a debounced settings re-apply.
 */
class SettingsChangesReceiver(private val hook: DuoHook) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "io.github.gartano.duostatusbar.RESTART_SYSTEMUI") {
            val reason = intent?.getStringExtra("io.github.gartano.duostatusbar.EXTRA_RESTART_REASON") ?: "unknown"
            val now = System.currentTimeMillis()
            val last = hook.lastRestartRequestAt
            // A restart within 10 s of the last accepted one is dropped; last stays 0 until a
            // first request is accepted, so that one always passes. For example, requests at 1,000
            // and 6,000 ms: the second is ignored.
            if (last > 0L && now - last < 10_000L) {
                DuoLog.logVerbose("restart ignored (debounced, ${now - last} ms since last request)")
                return
            }
            hook.lastRestartRequestAt = now
            DuoLog.logInfo("restart requested by the app (reason=$reason) - restarting System UI")
            hook.handler.postDelayed(::restartProcess, 300L)
            return
        }
        if (intent?.action == "io.github.gartano.duostatusbar.DIAGNOSTICS_REQUEST") {
            // A request that arrives before SystemUI's application has a Context is dropped.
            hook.app?.let { app ->
                val stage = DuoGuard(app).stage()
                val settings = DuoSettingsClient.read(app)
                hook.reporter.reportDiagnostics(app, stage, settings, hook.host?.duo)
                DuoLog.writeLine(HookReporter.reportMessage())
            }
            return
        }
        // Removing before posting makes this a debounce: a burst of changes 100 ms apart applies
        // once, 250 ms after the last one.
        hook.handler.removeCallbacks(hook.settingsApply)
        hook.handler.postDelayed(hook.settingsApply, 250L)
    }

    companion object {
        /** Ends the SystemUI process; the system starts it again. */
        @JvmStatic fun restartProcess() {
            try {
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (e: Throwable) {
                DuoLog.logError("restart failed: ${e.javaClass.simpleName}: ${e.message}")
            }
        }
    }
}

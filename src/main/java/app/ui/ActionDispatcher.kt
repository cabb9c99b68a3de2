/*
 * Maps an integer kind to one action: starting LogWriter, opening a fixed link through an
 * ACTION_VIEW intent, broadcasting a restart request, or one of two ComposeActions launches. The
 * restart debounce keeps its timestamp in Coroutines, guarded by Coroutines.lock, so it holds
 * across instances. invoke always returns Unit.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.preview.DuoLog
import app.settings2.DuoPrefs

internal class ActionDispatcher(val context: Context, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> LogWriter.start(context)
            // Failures of these two link openings are caught and dropped without logging, and
            // unlike kinds 5 and 6 they add no FLAG_ACTIVITY_NEW_TASK.
            1 -> runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/dev-chat")))
            }
            2 -> runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/reports-group")))
            }
            3 -> LogWriter.start(context)
            4 -> {
                val now = System.currentTimeMillis()
                // Requests arriving within 10 s of the previous one are ignored
                val shouldSend = synchronized(Coroutines.lock) {
                    // A lastRestart of 0 means no request has been recorded yet, so the first one
                    // always passes. Example: last request at 1000 ms and now at 8000 ms gives
                    // 7000 < 10000, so this one is ignored.
                    if (Coroutines.lastRestart > 0L && now - Coroutines.lastRestart < 10_000L) {
                        DuoLog.logDebug("restart ignored (debounced, ${now - Coroutines.lastRestart} ms since last request)")
                        return@synchronized false
                    }
                    // The time is stamped inside the lock before anything is sent, so a second
                    // caller racing this one sees the new time and is debounced.
                    Coroutines.lastRestart = now
                    true
                }
                if (shouldSend) {
                    val baseline = DuoPrefs.getLastLoad(context)
                    context.sendBroadcast(
                        Intent("io.github.gartano.duostatusbar.RESTART_SYSTEMUI")
                            .putExtra("io.github.gartano.duostatusbar.EXTRA_RESTART_REASON", "module-health"),
                    )
                    Thread(RootRestartTask(context, baseline)).start()
                }
            }
            5 -> runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/dev-chat"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }.onFailure { error ->
                DuoLog.logWarn("telegram chat open: ${error.message}")
            }
            // Guarded the same way as kind 5.
            6 -> runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.example/donate"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }.onFailure { error ->
                DuoLog.logWarn("donate open: ${error.message}")
            }
            7 -> ComposeActions.launchDefault(context)
            // Kind 7 and any kind not listed fall to launchDefault, and only 8 and 9 take
            // launchAlternate.
            8, 9 -> ComposeActions.launchAlternate(context)
            else -> ComposeActions.launchDefault(context)
        }
        return Unit
    }
}

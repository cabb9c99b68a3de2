package app.ui

import android.content.Context
import app.preview.DuoLog
import app.preview.ShellRunner

/**
 * The root check: whether the root shell runs a command as uid 0. A refused or missing `su` gives
 * false. Blocking; callers run it on an IO thread.
 */
fun RootCheckTask(context: Context): Boolean {
    val (code, output) = ShellRunner.runRoot("id", 10L)
    val ok = code == 0 && "uid=0" in output
    DuoLog.logInfo("root check for ${context.packageName}: ${if (ok) "granted" else "refused (exit $code: ${output.take(120)})"}")
    return ok
}

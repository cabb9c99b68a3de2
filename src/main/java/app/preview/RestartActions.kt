package app.preview

import app.settings2.DuoPrefs
import app.settings2.IShellService

/**
 * The ways to restart SystemUI from the app: through the root shell, or through the Shizuku shell
 * service. Both refuse while SystemUI is young (the module loaded in it less than [MIN_AGE_MS]
 * ago), so a restart cannot loop.
 */
class RestartActions {

    /** Restarts SystemUI through the root shell; the outcome says why when it did not. */
    fun runRoot(): RestartOutcome {
        youngRefusal()?.let { return RestartOutcome(false, it, true) }
        val (code, output) = ShellRunner.runRoot(COMMAND)
        DuoLog.logInfo("root restart: exit $code ${output.take(200)}")
        return if (code == 0) RestartOutcome(true, "restarted through root", false)
        else RestartOutcome(false, "root restart failed (exit $code): ${output.take(200)}", false)
    }

    /** The SystemUI age refusal, or null when SystemUI is old enough (or its load time unknown). */
    private fun youngRefusal(): String? {
        val loadedAt = PreviewStartup.instance.application?.let { DuoPrefs.getLastLoad(it) } ?: 0L
        val age = System.currentTimeMillis() - loadedAt
        return if (loadedAt > 0L && age in 0 until MIN_AGE_MS) "refused: systemui age ${age / 1000} s" else null
    }

    companion object {
        /** Force-stopping SystemUI kills it; the system starts it again at once. */
        const val COMMAND = "am force-stop com.android.systemui"
        const val MIN_AGE_MS = 15_000L

        @JvmField
        val instance = RestartActions()

        /** The Shizuku shell service's part: runs the restart and returns what the shell printed. */
        @JvmStatic
        fun shizukuRunner(actions: RestartActions): (IShellService) -> String = { shell ->
            actions.youngRefusal() ?: shell.exec("$COMMAND; echo exit=\$?")
        }
    }
}

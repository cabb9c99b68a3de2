package app.preview

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Runs the device's shell commands. The root shell is the first `su` found on [path] (as root
 * managers install it: on PATH, or in /system/xbin, /system/bin, /sbin); commands run as this app
 * resolve their programs on [path] too.
 */
object ShellRunner {
    /** The search path for programs; the device's PATH unless set. */
    @JvmStatic
    var path: String = System.getenv("PATH").orEmpty()

    /** The root shell's absolute path, or plain "su" when none is found (its start then fails). */
    @JvmStatic
    fun shellPath(): String =
        (path.split(':') + listOf("/system/xbin", "/system/bin", "/sbin", "/su/bin"))
            .filter { it.isNotEmpty() }
            .map { File(it, "su") }
            .firstOrNull { it.isFile && it.canExecute() }
            ?.absolutePath ?: "su"

    /** A process for [command] whose programs resolve on [path]. */
    @JvmStatic
    fun process(vararg command: String): ProcessBuilder =
        ProcessBuilder(*command).redirectErrorStream(true).also { it.environment()["PATH"] = path }

    /**
     * Runs [command] through the root shell and waits up to [timeoutSeconds]; the exit code (-1 when
     * it did not end in time or could not start) and what it printed.
     */
    @JvmStatic
    fun runRoot(command: String, timeoutSeconds: Long = 25L): Pair<Int, String> = try {
        val process = process(shellPath(), "-c", command).start()
        val output = process.inputStream.bufferedReader().readText()
        if (process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) process.exitValue() to output.trim()
        else { process.destroy(); -1 to output.trim() }
    } catch (e: Throwable) {
        -1 to "${e.javaClass.simpleName}: ${e.message}"
    }
}

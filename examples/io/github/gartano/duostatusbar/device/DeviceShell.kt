package io.github.gartano.duostatusbar.device

import app.preview.ShellRunner
import java.io.File

/**
 * The host's side of the stand-in device shell (stubs/bin: su, settings, reboot, am, id): puts the
 * stand-ins first on the app's program path, sets whether `su` grants root, and reads what they
 * were asked (their log) and the settings they keep.
 */
object DeviceShell {
    val dir: File = File("target/device-shell").absoluteFile
    private val settingsFile get() = File(dir, "settings")

    /** A fresh device: no log, no settings; root granted or refused. */
    fun reset(root: Boolean) {
        dir.mkdirs()
        File(dir, "shell.log").delete()
        settingsFile.delete()
        setRoot(root)
        ShellRunner.path = File("stubs/bin").absolutePath + ":" + System.getenv("PATH").orEmpty()
    }

    fun setRoot(allowed: Boolean) = File(dir, "root").writeText(if (allowed) "allow" else "deny")

    /** The commands the stand-ins were asked, oldest first. */
    fun log(): List<String> = File(dir, "shell.log").takeIf { it.isFile }?.readLines().orEmpty()

    fun setting(namespace: String, key: String): String? =
        settingsFile.takeIf { it.isFile }?.readLines()?.firstOrNull { it.startsWith("$namespace/$key=") }?.substringAfter('=')

    fun putSetting(namespace: String, key: String, value: String?) {
        dir.mkdirs()
        val others = settingsFile.takeIf { it.isFile }?.readLines().orEmpty().filterNot { it.startsWith("$namespace/$key=") }
        settingsFile.writeText((others + listOfNotNull(value?.let { "$namespace/$key=$it" })).joinToString("") { "$it\n" })
    }
}

package app.settings2

import app.preview.ShellRunner

/** Reads the module's status from the device's settings through the shell. */
object StatusReader {
    /** The stage SystemUI published (`duo_statusbar_stage`, 0 to 2), or null when there is none. */
    @JvmStatic
    fun read(): Int? {
        val (code, output) = ShellRunner.runRoot("settings get global duo_statusbar_stage", 10L)
        return if (code == 0) output.trim().toIntOrNull()?.takeIf { it in 0..2 } else null
    }
}

package app.preview

import android.os.Build

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/** The device's supported ABIs as one joined string. */
fun supportedAbis(): String = Build.SUPPORTED_ABIS.joinToString(", ")

/** Reads the SELinux enforce flag: "enforcing", "permissive", or "unknown" if unreadable or unexpected. */
fun selinuxMode(): String = try {
    // A missing or unreadable file lands in the catch and yields "unknown".
    val value = InputStreamReader(FileInputStream(File("/sys/fs/selinux/enforce")), Charsets.UTF_8)
        .use { it.readText() }
        .trim()
    // The value is trimmed first so a trailing newline doesn't make "1" or "0" fall through to
    // "unknown".
    when (value) {
        "1" -> "enforcing"
        "0" -> "permissive"
        else -> "unknown"
    }
} catch (e: Throwable) {
    "unknown"
}

package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.device.DeviceHelper
import app.preview.DuoLog
import app.preview.ShellRunner
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Builds the plain-text logs that go with a ticket, a debug-log export or a fallback report. */
object LogWriter {
    /** Shares the app's log buffer as plain text through the share sheet. */
    fun start(context: Context) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, DuoLog.dumpBuffer())
        runCatching { context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { DuoLog.logInfo("log share: ${it.message}") }
    }

    /**
     * The log text: app, device and root lines, the report text when there is one, the settings,
     * the module's last status, its status history, the last diagnostics dump and the app's own
     * log lines.
     */
    fun writeLog(
        context: Context,
        category: String,
        settings: DuoSettings,
        status: String,
        statusHistory: List<String>,
        lastDump: String,
        testTime: Long,
        rootStatus: Boolean,
    ): String = buildString {
        append(header(context))
        append("root: ").append(if (rootStatus) "available" else "not available").append('\n')
        if (category.isNotBlank()) append("report: ").append(category).append('\n')
        if (testTime > 0L) append("system check: ").append(stamp(testTime)).append('\n')
        append(section("settings", settings.toString()))
        append(section("last status", status))
        append(section("status history", statusHistory.joinToString("\n")))
        append(section("last dump", lastDump))
        append(section("app log", DuoLog.dumpBuffer()))
    }

    /** A short report of one stage transition of [pkg], with the module's last status and dump. */
    fun writeReport(context: Context, transition: String, pkg: String, status: String, dump: String): String = buildString {
        append(header(context))
        append("transition: ").append(transition).append('\n')
        append("package: ").append(pkg).append('\n')
        append(section("last status", status))
        append(section("last dump", dump))
    }

    internal fun header(context: Context): String {
        val info = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
        return "Duo Status Bar log\n" +
            "time: ${stamp(System.currentTimeMillis())}\n" +
            "app: ${info?.versionName ?: "?"} (code ${info?.longVersionCode ?: 0})\n" +
            "device: ${DeviceHelper.getDeviceInfo(context)}\n"
    }

    internal fun section(title: String, body: String) = "\n===== $title =====\n${body.ifBlank { "(none)" }}\n"

    private fun stamp(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(Date(millis))
}

/**
 * Reads the module's log lines (tag DuoSB) from logcat into [moduleLog] and returns them; where
 * logcat cannot be read, the app's own buffered log lines stand in.
 */
internal fun loadModuleLog(context: Context, moduleLog: MutableState<String>): String {
    val logcat = runCatching {
        val process = ShellRunner.process("logcat", "-d", "-v", "time", "-s", "DuoSB:V").start()
        val text = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor(5, TimeUnit.SECONDS)
        text
    }.getOrDefault("")
    val text = logcat.ifBlank { DuoLog.dumpBuffer() }
    moduleLog.value = text
    return text
}

/** Root is only tried when the user allowed it; then the root check (RootCheckTask) must pass. */
internal fun runRootCheck(context: Context): Boolean = DuoPrefs.isRootAllowed(context) && RootCheckTask(context)

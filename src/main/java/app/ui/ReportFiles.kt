package app.ui

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.preview.DuoLog
import app.settings2.DuoSettings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The report text and the files it is sent or shared as; they live in the cache's reports dir. */
object ReportFiles {

    /** Apps the fallback report is shared with, in order of preference (the support chat's). */
    val SHARE_PACKAGES = listOf("org.telegram.messenger", "org.telegram.messenger.web", "org.thunderdog.challegram")

    /** The report: app and device header, settings, both diagnostics and the module log. */
    fun build(
        context: Context,
        settings: DuoSettings,
        adapterDiagnostics: String,
        moduleDiagnostics: List<String>,
        moduleLog: String,
        moduleLogBytes: Long,
    ): String = LogWriter.header(context) +
        LogWriter.section("settings", settings.toString()) +
        LogWriter.section("adapter diagnostics", adapterDiagnostics) +
        LogWriter.section("module diagnostics", moduleDiagnostics.joinToString("\n")) +
        LogWriter.section("module log ($moduleLogBytes bytes)", moduleLog)

    /** [build] with the user's note first and the device capture last. */
    fun buildFull(
        context: Context,
        note: String,
        settings: DuoSettings,
        adapterDiagnostics: String,
        moduleDiagnostics: List<String>,
        moduleLog: String,
        moduleLogBytes: Long,
        deviceInfo: String,
    ): String = "note: ${note.trim().ifBlank { "(none)" }}\n" +
        build(context, settings, adapterDiagnostics, moduleDiagnostics, moduleLog, moduleLogBytes) +
        LogWriter.section("device capture", deviceInfo)

    /** Writes [report] to duo-report-<stamp>.txt; null when it cannot be written. */
    fun write(context: Context, report: String): File? = runCatching {
        File(dir(context), "duo-report-${stamp()}.txt").apply { writeText(report) }
    }.onFailure { DuoLog.logFailure("report write", it) }.getOrNull()

    /**
     * Zips the report with the device capture and, when the module has loaded, its log and the
     * adapter diagnostics; null when the zip cannot be written.
     */
    fun zip(context: Context, report: String, deviceInfo: String, loaded: Boolean, logcat: String, adapterDiagnostics: String): File? = runCatching {
        val entries = linkedMapOf("report.txt" to report, "device.txt" to deviceInfo)
        if (loaded) {
            entries["module-log.txt"] = logcat
            entries["adapter-diagnostics.txt"] = adapterDiagnostics
        }
        File(dir(context), "duo-report-${stamp()}.zip").apply {
            ZipOutputStream(outputStream()).use { zip ->
                for ((name, text) in entries) {
                    zip.putNextEntry(ZipEntry(name))
                    zip.write(text.toByteArray())
                    zip.closeEntry()
                }
            }
        }
    }.onFailure { DuoLog.logFailure("report zip", it) }.getOrNull()

    /** A content URI other apps may read the file through; null when the provider refuses it. */
    fun uriFor(context: Context, file: File): Uri? = runCatching {
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }.onFailure { DuoLog.logFailure("report uri", it) }.getOrNull()

    /** Removes the report files written so far. */
    fun cleanup(context: Context, report: String) {
        dir(context).listFiles()?.forEach { it.delete() }
        DuoLog.logInfo("report files removed (${report.length} chars not shared)")
    }

    private fun dir(context: Context) = File(context.cacheDir, "reports").apply { mkdirs() }

    private fun stamp() = SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(Date())
}

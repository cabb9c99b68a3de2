/*
 * Collects device info and, only if module health was ever loaded, the module diagnostics and log,
 * then builds a full report and tries to zip it. The zip, or else the written plain report, goes
 * to MathUtils.send. SENT and RATE_LIMITED only show a toast, while FAILED opens a share chooser
 * for the file's URI.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.device.DeviceHelper
import app.settings2.DuoSettings
import app.settings2.LoadState
import app.settings2.ModuleHealth
import app.settings2.SendStatus
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the zipped report (or the plain log file when no zip could be made); a failed send
// falls back to the system share sheet.
internal suspend fun shareLog(
    context: Context,
    refreshing: MutableState<Boolean>,
    deviceDump: MutableState<String>,
    moduleCheckJson: MutableState<ModuleHealth>,
    moduleLog: MutableState<String>,
    settings: MutableState<DuoSettings>,
    adapterDiagnostics: MutableState<String>,
    moduleDiagnostics: MutableState<List<String>>,
    moduleLogBytes: MutableState<Long>
) {
    // Device info is read on the IO dispatcher, and the refreshing flag is cleared only after it
    // returns, so the indicator stays up during that read.
    val deviceInfo = withContext(Dispatchers.IO) { DeviceHelper.getDeviceInfo(context) }
    refreshing.value = false
    val note = deviceDump.value.trim()
    // NEVER_LOADED means no module data exists yet, so each module-derived input below is replaced
    // by an empty string, an empty list or 0L.
    val loaded = moduleCheckJson.value.state != LoadState.NEVER_LOADED
    val logcat = if (loaded) loadModuleLog(context, moduleLog) else ""
    val report = ReportFiles.buildFull(
        context,
        deviceDump.value,
        settings.value,
        if (loaded) adapterDiagnostics.value else "",
        if (loaded) moduleDiagnostics.value else emptyList(),
        logcat,
        if (loaded) moduleLogBytes.value else 0L,
        deviceInfo,
    )
    val zip = withContext(Dispatchers.IO) {
        ReportFiles.zip(context, report, deviceInfo, loaded, logcat, adapterDiagnostics.value)
    }
    if (zip != null) {
        // The subject is the user's note cut to 200 characters; a blank note, such as "   " after
        // trimming, falls back to the fixed title.
        val subject = note.take(200).ifBlank { "Duo Status Bar log" }
        val status = withContext(Dispatchers.IO) { MathUtils.send(context, zip, subject) }
        when (status) {
            SendStatus.SENT -> Toast.makeText(context, R.string.settings_log_sent, Toast.LENGTH_LONG).show()
            SendStatus.RATE_LIMITED -> Toast.makeText(context, R.string.settings_log_wait, Toast.LENGTH_LONG).show()
            SendStatus.FAILED -> {
                // On FAILED, the zip goes to the system share sheet with read permission granted
                // on its URI; with no URI, the report is cleaned up instead and nothing is shown.
                val uri = ReportFiles.uriFor(context, zip)
                if (uri != null) {
                    val send = Intent(Intent.ACTION_SEND).apply {
                        type = "application/zip"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(Intent.EXTRA_TEXT, "Duo Status Bar report, @example_maker")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(send, context.getString(R.string.settings_log_share_title)))
                } else {
                    ReportFiles.cleanup(context, report)
                }
            }
        }
        // Returning here leaves the plain-file path below only for when no zip could be made.
        return
    }

    val logFile = ReportFiles.write(context, report)
    // Without a written file there is nothing to send or share, so the report is cleaned up and
    // the function ends silently.
    if (logFile == null) {
        ReportFiles.cleanup(context, report)
        return
    }
    val subject = note.take(200).ifBlank { "Duo Status Bar log" }
    val status = withContext(Dispatchers.IO) { MathUtils.send(context, logFile, subject) }
    when (status) {
        SendStatus.SENT -> Toast.makeText(context, R.string.settings_log_sent, Toast.LENGTH_LONG).show()
        SendStatus.RATE_LIMITED -> Toast.makeText(context, R.string.settings_log_wait, Toast.LENGTH_LONG).show()
        SendStatus.FAILED -> {
            val uri = ReportFiles.uriFor(context, logFile)
            if (uri != null) {
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_TEXT, "Duo Status Bar log, @example_maker")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                context.startActivity(Intent.createChooser(send, context.getString(R.string.settings_log_share_title)))
            } else {
                ReportFiles.cleanup(context, report)
            }
        }
    }
}

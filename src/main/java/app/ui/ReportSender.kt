/*
 * Builds a plain-text report with the device capture appended, writes it and tries a direct send.
 * When that does not return SENT, it shares the file through the first installed package from
 * SHARE_PACKAGES. If there is no file URI or no such package, or if the launch throws, it opens a
 * fixed chat link instead and logs only a failure to open that link.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.device.DeviceHelper
import app.preview.DuoLog
import app.settings2.DuoSettings
import app.settings2.LoadState
import app.settings2.ModuleHealth
import app.settings2.SendStatus
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the report directly; if that fails, shares the report file with the first installed
// share app, and as a last resort opens the support chat.
internal suspend fun CoroutineScope.sendReport(
    context: Context,
    refreshing: MutableState<Boolean>,
    moduleStatus: MutableState<ModuleHealth>,
    settings: MutableState<DuoSettings>,
    adapterDiagnostics: MutableState<String>,
    moduleDiagnostics: MutableState<List<String>>,
    moduleLog: MutableState<String>,
    moduleLogBytes: MutableState<Long>
) {
    val deviceDump = withContext(Dispatchers.IO) { DeviceHelper.getDeviceInfo(context) }
    refreshing.value = false
    val loaded = moduleStatus.value.state != LoadState.NEVER_LOADED
    // Module inputs are blanked unless module health was ever loaded, and the device capture
    // follows under its own header.
    val report = ReportFiles.build(
        context = context,
        settings = settings.value,
        adapterDiagnostics = if (loaded) adapterDiagnostics.value else "",
        moduleDiagnostics = if (loaded) moduleDiagnostics.value else emptyList(),
        moduleLog = if (loaded) moduleLog.value else "",
        moduleLogBytes = if (loaded) moduleLogBytes.value else 0L,
    ) + "\n\n===== device capture =====\n" + deviceDump
    val file = ReportFiles.write(context, report)
    // A null file skips sending, and the resulting null status counts as not sent.
    val status = if (file != null) MathUtils.send(context, file, "Duo Status Bar fallback report") else null
    if (status == SendStatus.SENT) return

    val uri = file?.let { ReportFiles.uriFor(context, it) }
    // A package counts as installed when getApplicationInfo does not throw; the first match in
    // list order wins.
    val shareApp = ReportFiles.SHARE_PACKAGES.firstOrNull { pkg ->
        runCatching { context.packageManager.getApplicationInfo(pkg, 0) }.isSuccess
    }
    if (uri != null && shareApp != null) {
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, "Duo Status Bar log")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setPackage(shareApp)
        }
        // startActivity can throw, for example when the package has no matching activity, so a
        // failure here falls through to the chat link.
        val shareResult = runCatching {
            context.startActivity(share)
        }
        if (shareResult.isSuccess) return
    }

    val fallbackResult = runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_maker"))
        )
    }
    fallbackResult.exceptionOrNull()?.let { DuoLog.logInfo("telegram open: " + it.message) }
}

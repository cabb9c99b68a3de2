package app.ui

import android.content.Context
import android.os.Build
import app.preview.DuoLog
import app.settings2.DuoSettings
import app.status.ModuleStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Builds the debug log the user saves or sends: device, module state, settings, status, history, dump and the app's log. */
object LogWriter {

    fun buildLog(
        context: Context,
        category: String,
        settings: DuoSettings,
        status: String,
        history: List<String>,
        dump: String,
        dumpTime: Long,
        rootStatus: Boolean,
    ): String = buildString {
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()
        val health = ModuleStatus.read(context)
        appendLine("Duo Status Bar debug log ${stamp.format(Date())}")
        appendLine("app: ${context.packageName} $version")
        appendLine("device: ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
        appendLine("module: ${health.state}, last load ${health.loadedAt}")
        appendLine("root: ${if (rootStatus) "available" else "not available"}")
        if (category.isNotEmpty()) appendLine("category: $category")
        appendLine()
        appendLine("== settings ==")
        appendLine(settings.toString())
        appendLine("== status ==")
        appendLine(status.ifEmpty { "(none)" })
        appendLine("== status history ==")
        history.forEach { appendLine(it) }
        appendLine("== diagnostics dump ${if (dumpTime > 0L) stamp.format(Date(dumpTime)) else "(none)"} ==")
        appendLine(DiagnosticDumpChecker.guardStaleDump(dump))
        appendLine("== app log ==")
        append(DuoLog.dumpBuffer())
    }
}

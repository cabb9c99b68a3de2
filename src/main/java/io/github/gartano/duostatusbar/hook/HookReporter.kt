package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.preview.DuoLog
import app.preview.selinuxMode
import app.preview.supportedAbis
import app.settings2.DuoPrefs
import app.settings2.StockIconInventory

/**
 * What SystemUI tells the app: the load time (Settings.Global [KEY_LAST_LOAD], which
 * DuoPrefs.getLastLoad reads), status lines (DuoPrefs.appendStatus) and the diagnostics dump
 * (DuoPrefs.saveDump, read back with getLastDump), all in the app's own stores.
 */
class HookReporter(private val hook: DuoHook) {

    fun reportLoaded(context: Context, status: String) {
        runCatching { Settings.Global.putLong(context.contentResolver, KEY_LAST_LOAD, System.currentTimeMillis()) }
            .onFailure { DuoLog.logVerbose("last load not written: ${it.javaClass.simpleName}") }
        runCatching { DuoPrefs.appendStatus(DuoSettingsClient.appContext(context), status) }
    }

    fun reportDiagnostics(context: Context, stage: Int, settings: ModuleSettings, duo: DuoElement?) {
        val text = buildString {
            appendLine("Duo diagnostics ${System.currentTimeMillis()}")
            appendLine("device: sdk=${Build.VERSION.SDK_INT} abi=${supportedAbis()} selinux=${selinuxMode()} rom=${hook.rom.id}")
            appendLine(featureStatus(hook.features, stage, settings.revision, DuoGuard.ownerOverride(stage)))
            appendLine("shade covered=${hook.shadedOrQsExpanded} panel hook=${hook.panelHookInstalled}")
            val ui = duo?.ui
            appendLine(
                if (duo == null || ui == null) "element: none"
                else "element: ${duo.rendererName} ready=${duo.isReady} part=${duo.part} ${ui.width}x${ui.height} " +
                    "visible=${ui.visibility == android.view.View.VISIBLE} alpha=${ui.alpha}",
            )
            appendLine("settings: $settings")
            if (IosV2Report.enabled(settings)) hook.iosReport(context).forEach(::appendLine)
            appendLine("log:")
            append(DuoLog.dumpBuffer().lines().takeLast(LOG_LINES).joinToString("\n"))
        }
        DuoPrefs.saveDump(DuoSettingsClient.appContext(context), text)
        // The stock icons around the element, for the app's stock-icon picker.
        duo?.ui?.rootView?.let { StockIconInventory.save(DuoSettingsClient.appContext(context), StockIconKey.inventorySummary(it)) }
    }

    companion object {
        const val KEY_LAST_LOAD = "duo_statusbar_last_load"
        private const val LOG_LINES = 200

        @JvmStatic fun reportMessage(): String = "diagnostic dump refreshed on app request"
    }
}

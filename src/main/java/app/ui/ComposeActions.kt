package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.preview.DuoLog

/** The app's activity launchers. */
object ComposeActions {
    /** Opens the Xposed manager (LSPosed), where the module is enabled and scoped. */
    @JvmStatic
    fun launchDefault(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage("org.lsposed.manager")
        if (intent == null) DuoLog.logInfo("Xposed manager not installed") else start(context, intent)
    }

    /** Opens the system's page for this app. */
    @JvmStatic
    fun launchAlternate(context: Context) =
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))

    private fun start(context: Context, intent: Intent) {
        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { DuoLog.logInfo("no activity for ${intent.action}: ${it.message}") }
    }
}

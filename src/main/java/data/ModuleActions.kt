package data

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.preview.DuoLog

/** What the hook status and notice banners can do about the module. */
object ModuleActions {
    /** Opens the Xposed manager (LSPosed), where the module is enabled and scoped. */
    fun openModuleManager(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage("org.lsposed.manager")
        if (intent == null) DuoLog.logInfo("module manager not installed") else start(context, intent)
    }

    /** Opens the system's page for this app. */
    fun openModuleSettings(context: Context) =
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")))

    /** Opens the developer chat, where setup questions are answered. */
    fun openHelp(context: Context) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/dev-chat")))

    /** Shares the notice with the last status line as plain text. */
    fun shareNotice(context: Context, notice: String, status: String) =
        start(context, Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$notice\n\n$status"), null))

    private fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            DuoLog.logInfo("no activity for ${intent.action}")
        }
    }
}

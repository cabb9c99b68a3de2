package data

import android.content.Context

/** Companion apps the settings page offers more options for. */
object CompanionApps {
    /** Whether the AutoExpand companion (the package the customisation page checks) is installed. */
    fun isAutoExpandInstalled(context: Context): Boolean =
        try {
            context.packageManager.getApplicationInfo("com.example.autoexpand", 0); true
        } catch (e: Throwable) { false }
}

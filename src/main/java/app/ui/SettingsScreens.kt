package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.settings2.LoadState
import io.github.gartano.duostatusbar.R

/** The settings app's shared composables, as the screens reach them. */
object SettingsScreens {

    /**
     * The module-health card for [state]: what to do when SystemUI has not loaded the module, or
     * when the loaded module misbehaves. In Android's safe mode (modules off) only the contact
     * action is offered. Every button is disabled while [busy].
     */
    @Composable
    @JvmStatic
    fun moduleHealthCard(
        state: LoadState,
        busy: Boolean,
        onOpenManager: () -> Unit,
        onRestart: () -> Unit,
        onReboot: () -> Unit,
        onExportLog: () -> Unit,
        onReportBug: () -> Unit,
        onContact: () -> Unit,
    ) {
        val context: Context = LocalContext.current
        val message = if (state == LoadState.NEVER_LOADED) R.string.module_health_never else R.string.module_health_loaded
        HomeCard {
            ModuleHealthCard(
                R.string.module_health_title, message, context.packageManager.isSafeMode, state, busy,
                onOpenManager, onRestart, onReboot, onExportLog, onReportBug, onContact,
            )(this)
        }
    }
}

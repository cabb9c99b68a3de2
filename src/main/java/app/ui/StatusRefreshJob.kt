/*
 * Polls the stored module status, a global settings value and device info, copying each into its
 * own Compose state so the screen can show them.
 */
package app.ui

import android.content.Context
import android.provider.Settings
import app.device.DeviceHelper
import app.settings2.DuoPrefs
import app.settings2.MainThread
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class StatusRefreshJob(
    private val isEnabled: Boolean,
    private val context: Context,
    private val moduleNameState: MutableState<String?>,
    private val moduleVersionState: MutableState<List<String>?>,
    private val moduleAuthorState: MutableState<String?>,
    private val bootTimeState: MutableState<Long?>,
    private val moduleStateState: MutableState<String?>,
    private val stageState: MutableState<Int?>,
    private val deviceInfoState: MutableState<String?>,
    private val rootState: MutableState<Boolean?>
) {
    // Refreshes the module status every 1.5 s while enabled
    suspend fun run() {
        // A disabled job returns at once and leaves every state untouched.
        if (!isEnabled) return
        delay(1500L)
        // The loop has no exit; it ends only when the calling coroutine is cancelled, which delay
        // notices.
        while (true) {
            val status = DuoPrefs.getLastStatus(context)
            moduleNameState.value = status
            moduleVersionState.value = DuoPrefs.getStatusHistory(context)
            moduleAuthorState.value = DuoPrefs.getLastDump(context)

            val lastLoad = DuoPrefs.getLastLoad(context)
            bootTimeState.value = lastLoad

            moduleStateState.value = DuoPrefs.getLastFallback(context)
            // Any exception or value outside 0..2 becomes null; e.g. the default -1 for a missing
            // setting gives null, while 1 stays 1.
            stageState.value = runCatching { Settings.Global.getInt(context.contentResolver, "duo_statusbar_stage", -1) }.getOrNull()?.takeIf { it in 0..2 }
            deviceInfoState.value = DeviceHelper.getDeviceInfo(context)

            // Root counts as available if either source says so.
            val rootAllowed = DuoPrefs.isRootAllowed(context) || MainThread.isAvailable()
            rootState.value = rootAllowed

            delay(1500L)
        }
    }
}

/*
 * Gathers the module's current state, builds a debug log text from it and opens a save-file
 * request for it. The root check runs on the IO dispatcher. Then, back on the caller's context,
 * the busy flag is cleared, the log text is stored in outputState and the file launcher is started
 * with a timestamped name, in that order.
 */
package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import app.settings2.DuoSettings
import app.settings2.LoadState
import app.settings2.ModuleHealth
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugLogExporter(
    private val context: Context,
    private val fileWriter: ActivityResultLauncher<String>,
    private val busyState: MutableState<Boolean>,
    private val stateHolder: MutableState<ModuleHealth>,
    private val loadStateHolder: MutableState<DuoSettings>,
    private val moduleVersionState: MutableState<String>,
    private val logListState: MutableState<List<String>>,
    private val dispatcherState: MutableState<String>,
    private val timeoutState: MutableState<Long>,
    private val outputState: MutableState<String>
) {
    suspend fun run() {
        val rootStatus = withContext(Dispatchers.IO) { runRootCheck(context) }

        busyState.value = false

        // When the module has never loaded, version, log list, log text and timeout are replaced
        // by empty or zero values, so only settings and root status carry real data.
        val isActive = stateHolder.value.state != LoadState.NEVER_LOADED
        val settings = loadStateHolder.value
        val moduleVersion = if (isActive) moduleVersionState.value else ""
        val logList = if (isActive) logListState.value else emptyList()

        val logText = if (isActive) dispatcherState.value else ""
        val timeout = if (isActive) {
            timeoutState.value.toLong()
        } else 0L
        val log = LogWriter.writeLog(context, "", settings, moduleVersion, logList, logText, timeout, rootStatus)

        outputState.value = log

        val fileName = "duo-log-${SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())}.txt"
        fileWriter.launch(fileName)
    }
}

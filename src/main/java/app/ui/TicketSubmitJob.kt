/*
 * Writes a diagnostic log and either sends it as a feedback ticket or passes it to a save
 * launcher. submitTicket runs the root check on the IO dispatcher, writes the log from stored
 * settings, copies it with ReportFiles.write and sends it with a header. It reports the outcome
 * through the ticket and pendingTicket states. dumpLog writes the log, includes stored status only
 * when loaded, then starts a timestamped save.
 */
package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.settings2.DuoSettings
import app.settings2.DuoPrefs
import app.settings2.LoadState
import app.settings2.ModuleHealth
import app.settings2.SendResult
import app.settings2.SendStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitTicket(context: Context, sendingText: String, failedText: String, message: MutableState<String>, status: MutableState<String>, contact: MutableState<String>, sending: MutableState<Boolean>, ticket: MutableState<String>, pendingTicket: MutableState<String>) {
    val settings = DuoPrefs.loadCurrentSettings(context)
    val root = withContext(Dispatchers.IO) { runRootCheck(context) }
    val path = LogWriter.writeLog(
        context = context,
        category = message.value,
        settings = settings,
        status = DuoPrefs.getLastStatus(context),
        statusHistory = DuoPrefs.getStatusHistory(context),
        lastDump = DuoPrefs.getLastDump(context),
        testTime = 0L,
        rootStatus = root
    )
    val file = withContext(Dispatchers.IO) {
        ReportFiles.write(context, path)
    }
    // The status value is trimmed and prefixed with "@" if missing, and is dropped when blank.
    // Contact "x" with status "dev" gives "Ticket #PENDING · [x] @dev · " plus up to 180
    // characters of the message.
    val header = "Ticket #PENDING · [" + contact.value + "]" + (status.value.trim().takeUnless { it.isBlank() }?.let { handle -> (if (handle.startsWith("@")) handle else "@$handle") }.orEmpty().takeIf { it.isNotBlank() }?.let { handle -> " $handle" }.orEmpty()) + " · " + message.value.take(180)
    // A null copy is treated as a failure without attempting to send.
    val result = if (file == null) SendResult(SendStatus.FAILED) else withContext(Dispatchers.IO) {
        sendFeedbackToSimplex(context, file, header)
    }
    // The sending flag is cleared before the outcome is checked, so it resets on both success and
    // failure.
    sending.value = false
    val assignedTicket = result.ticket
    // A SENT result with a null or blank ticket still falls to failedText.
    if (result.result == SendStatus.SENT && assignedTicket != null && assignedTicket.isNotBlank()) {
        ticket.value = assignedTicket
        pendingTicket.value = sendingText
    } else {
        pendingTicket.value = failedText
    }
}

internal suspend fun dumpLog(context: Context, fileSaver: ActivityResultLauncher<String>, resetState: MutableState<Boolean>, rawSettings: MutableState<ModuleHealth>, settings: MutableState<DuoSettings>, lastStatus: MutableState<String>, statusHistory: MutableState<List<String>>, lastDump: MutableState<String>, testTime: MutableState<Long>, path: MutableState<String>) {
    val root = withContext(Dispatchers.IO) { runRootCheck(context) }
    // resetState is cleared only after the root check returns.
    resetState.value = false
    // Stored status details are only included once the module state has been loaded
    val loaded = rawSettings.value.state != LoadState.NEVER_LOADED
    path.value = LogWriter.writeLog(
        context = context,
        category = "",
        settings = settings.value,
        status = if (loaded) lastStatus.value else "",
        statusHistory = if (loaded) statusHistory.value else emptyList(),
        lastDump = if (loaded) lastDump.value else "",
        testTime = if (loaded) testTime.value else 0L,
        rootStatus = root
    )
    // path is assigned before the launcher starts. Locale.US keeps the timestamp digits
    // independent of the device locale.
    fileSaver.launch("duo-log-${SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())}.txt")
}

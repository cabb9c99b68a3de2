package app.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.settings2.DuoSettings
import app.settings2.ModuleHealth
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The coroutine blocks the report buttons launch (the Java launchers pass a null continuation
// last): each runs one of the report bodies in ReportSender.kt, LogSharer.kt and
// TicketSubmitJob.kt.

/** Fallback report: [sendReport]. Its companion sends a report ticket for the report page. */
class ReportSender(
    private val context: Context,
    private val refreshing: MutableState<Boolean>,
    private val moduleStatus: MutableState<ModuleHealth>,
    private val settings: MutableState<DuoSettings>,
    private val adapterDiagnostics: MutableState<String>,
    private val moduleDiagnostics: MutableState<List<String>>,
    private val moduleLog: MutableState<String>,
    private val moduleLogBytes: MutableState<Long>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        scope.sendReport(context, refreshing, moduleStatus, settings, adapterDiagnostics, moduleDiagnostics, moduleLog, moduleLogBytes)

    companion object {
        /**
         * Sends a ticket through [submitTicket]: the details are the message, the contact the
         * handle, the category goes in brackets. Returns the ticket id the relay gave, or null.
         */
        suspend fun send(context: Context, category: String, details: String, contact: String): String? {
            val ticket = mutableStateOf("")
            submitTicket(context, "", "", mutableStateOf(details), mutableStateOf(contact), mutableStateOf(category),
                mutableStateOf(true), ticket, mutableStateOf(""))
            return ticket.value.ifBlank { null }
        }
    }
}

/** Log share: [shareLog]. */
class LogSharer(
    private val context: Context,
    private val refreshing: MutableState<Boolean>,
    private val deviceDump: MutableState<String>,
    private val moduleCheckJson: MutableState<ModuleHealth>,
    private val moduleLog: MutableState<String>,
    private val settings: MutableState<DuoSettings>,
    private val adapterDiagnostics: MutableState<String>,
    private val moduleDiagnostics: MutableState<List<String>>,
    private val moduleLogBytes: MutableState<Long>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        shareLog(context, refreshing, deviceDump, moduleCheckJson, moduleLog, settings, adapterDiagnostics, moduleDiagnostics, moduleLogBytes)
}

/** Debug-log dump ([dumpLog]) or ticket ([submitTicket]), by constructor. */
class TicketSubmitJob private constructor(private val work: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {

    constructor(
        context: Context, fileSaver: ActivityResultLauncher<String>, resetState: MutableState<Boolean>,
        rawSettings: MutableState<ModuleHealth>, settings: MutableState<DuoSettings>, lastStatus: MutableState<String>,
        statusHistory: MutableState<List<String>>, lastDump: MutableState<String>, testTime: MutableState<Long>,
        path: MutableState<String>, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    ) : this({ dumpLog(context, fileSaver, resetState, rawSettings, settings, lastStatus, statusHistory, lastDump, testTime, path) })

    constructor(
        context: Context, sendingText: String, failedText: String, message: MutableState<String>,
        status: MutableState<String>, contact: MutableState<String>, sending: MutableState<Boolean>,
        ticket: MutableState<String>, pendingTicket: MutableState<String>, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    ) : this({ submitTicket(context, sendingText, failedText, message, status, contact, sending, ticket, pendingTicket) })

    override suspend fun invoke(scope: CoroutineScope) = work()
}

/*
 * Shows a bug-report form and, once a send succeeds, a summary of the created ticket with copy,
 * share and reset actions. The `ticket` string decides which view is composed: while it is blank
 * the form is shown and the function returns early, otherwise only the summary is shown. Sending
 * runs `ReportSender.send` in a coroutine on the IO dispatcher and writes the outcome back into
 * the `sending`, `status` and `ticket` states. Form fields, category and ticket use
 * `rememberSaveable`, so they survive recreation, while `sending` and `status` use `remember` and
 * reset to false and empty.
 */
package app.ui

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.preview.DuoLog
import app.settings2.DuoPrefs
import app.status.ModuleStatus
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Chip labels in this order, and the exact strings passed to the sender and put in the shared
 * text; the first entry is the default restored by the "new report" button.
 */
val reportCategories = listOf("Bug", "Device support", "Feature request")

@Composable
fun ReportContent(
    modifier: Modifier,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    var details by rememberSaveable { mutableStateOf("") }
    var contact by rememberSaveable { mutableStateOf("") }
    // Starts as "Bug", the same value as `reportCategories.first()`, so a fresh form and a reset
    // form look alike.
    var category by rememberSaveable { mutableStateOf("Bug") }
    var sending by remember { mutableStateOf(false) }
    var ticket by rememberSaveable { mutableStateOf("") }
    var status by remember { mutableStateOf("") }

    // Until a ticket exists, show the report form.
    if (ticket.isBlank()) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 48.dp, end = 20.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.report_title), style = MaterialTheme.typography.headlineSmall)
            Text(
                stringResource(R.string.report_intro),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Text(stringResource(R.string.report_label), style = MaterialTheme.typography.labelLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                reportCategories.forEach { item ->
                    FilterChip(
                        selected = category == item,
                        onClick = { category = item },
                        label = { Text(item) },
                    )
                }
            }

            // Editing is locked while a send is running, so the text being sent cannot change
            // under it.
            OutlinedTextField(
                value = details,
                onValueChange = { details = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !sending,
                label = { Text(stringResource(R.string.report_details_label)) },
                minLines = 5,
            )
            OutlinedTextField(
                value = contact,
                onValueChange = { contact = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !sending,
                label = { Text(stringResource(R.string.report_contact_label)) },
                supportingText = { Text(stringResource(R.string.report_contact_hint)) },
                singleLine = true,
            )

            // `stringResource` is composable and cannot be called inside the `onClick` lambda, so
            // the messages are resolved here and captured.
            val reportCollecting = stringResource(R.string.report_collecting)
            val reportSent = stringResource(R.string.report_sent)
            val reportFailed = stringResource(R.string.report_failed)
            Button(
                onClick = {
                    sending = true
                    status = reportCollecting
                    scope.launch {
                        // Returns the new ticket string on success or null on failure; the call
                        // blocks an IO thread, not the UI.
                        val createdTicket = withContext(Dispatchers.IO) {
                            ReportSender.send(context.applicationContext, category, details, contact)
                        }
                        // Cleared on both outcomes so the fields and the send button are enabled
                        // again.
                        sending = false
                        if (createdTicket != null) {
                            // A non-blank ticket makes the next composition take the summary
                            // branch; the `reportSent` status then appears inside the panel.
                            ticket = createdTicket
                            status = reportSent
                        } else {
                            // On failure the form and everything typed stay in place, so the user
                            // can press send again.
                            status = reportFailed
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !details.isBlank() && !sending,
            ) {
                Text(stringResource(if (sending) R.string.report_sending else R.string.report_send))
            }

            // Shows "collecting" during a send, then the sent or failed message; the text is empty
            // again after recreation because `status` is not saveable.
            if (!status.isBlank()) {
                Text(status, style = MaterialTheme.typography.bodySmall)
            }

            // Zips this report with the module's log and uploads it (LogSharer); when the upload
            // fails, the share sheet gets the zip.
            val sharing = remember { mutableStateOf(false) }
            // Each click wraps the current details, module status, settings, last dump, status
            // history and log buffer size in new states, so the sharer gets a snapshot taken at
            // click time. This code only sets `sharing` to true and hands that state over; the
            // button stays disabled until it is set back to false.
            OutlinedButton(
                onClick = {
                    sharing.value = true
                    scope.launch(block = LogSharer(
                        context, sharing, mutableStateOf(details), mutableStateOf(ModuleStatus.read(context)),
                        mutableStateOf(""), mutableStateOf(DuoPrefs.loadCurrentSettings(context)),
                        mutableStateOf(DuoPrefs.getLastDump(context)), mutableStateOf(DuoPrefs.getStatusHistory(context)),
                        mutableStateOf(DuoLog.bufferBytes.toLong()), null,
                    ))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !sharing.value,
            ) { Text(stringResource(if (sharing.value) R.string.report_logs_collecting else R.string.report_share_logs)) }
        }
        // Ends composition after the form so the summary below is never composed alongside it.
        return
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, top = 48.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(stringResource(R.string.report_ticket_created), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.report_ticket_keep), style = MaterialTheme.typography.bodyMedium)

        GlassPanel(modifier = Modifier.fillMaxWidth()) {
            Text(ticket, style = MaterialTheme.typography.titleLarge)
            Text(category)
            Text(details)
            // Optional fields are skipped when blank, so the panel has no empty lines.
            if (contact.isNotBlank()) Text(contact)
            if (status.isNotBlank()) Text(status)
        }

        val ticketCopied = stringResource(R.string.report_ticket_copied)
        val shareChooser = stringResource(R.string.report_share_chooser)
        // Copies only the ticket string, not the category or details.
        Button(
            onClick = {
                clipboard.setText(AnnotatedString(ticket))
                Toast.makeText(context, ticketCopied, Toast.LENGTH_SHORT).show()
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.report_ticket_copy)) }

        OutlinedButton(
            onClick = {
                val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "$ticket\n$category\n$details")
                context.startActivity(Intent.createChooser(send, shareChooser))
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.report_ticket_share)) }

        OutlinedButton(
            onClick = { openReportIssue(context) },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.report_open_issue)) }

        OutlinedButton(
            onClick = { openReportDiscussion(context) },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.report_open_discussion)) }

        // Clearing the ticket returns to the form on the next composition, and all fields and the
        // category go back to their initial values.
        OutlinedButton(
            onClick = {
                ticket = ""
                details = ""
                contact = ""
                status = ""
                category = reportCategories.first()
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.report_new)) }
    }
}

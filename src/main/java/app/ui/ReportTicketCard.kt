package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.gartano.duostatusbar.R

/**
 * Summary of a submitted report: subject, ticket number with a shortened
 * content preview, the Telegram user when one is given, and a footer.
 */
@Composable
fun ColumnScope.ReportTicketCard(
    subject: MutableState<String>,
    ticketNumber: MutableState<String>,
    content: MutableState<String>,
    telegramUser: MutableState<String>,
    footer: MutableState<String>,
) {
    // spacedBy puts 6dp between rows only, so an omitted row leaves no gap.
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.report_ticket_label), style = MaterialTheme.typography.labelMedium)
        Text(subject.value, style = MaterialTheme.typography.headlineMedium)
        // Ticket number and preview share one line, separated by a middle dot. The content is cut
        // to 120 characters before display.
        Text(ticketNumber.value + " \u00b7 " + content.value.take(120), style = MaterialTheme.typography.bodySmall)
        // The Telegram row is left out entirely rather than shown empty when the value is blank.
        if (!telegramUser.value.isBlank()) {
            Text(
                stringResource(R.string.report_telegram_user, telegramUser.value),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The footer stays last whether or not the Telegram row appears.
        Text(footer.value, style = MaterialTheme.typography.bodySmall)
    }
}

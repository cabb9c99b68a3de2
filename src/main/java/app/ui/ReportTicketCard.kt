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
        Text(stringResource(R.string.report_ticket_label), style = MaterialTheme.typography.n)
        Text(subject.value, style = MaterialTheme.typography.e)
        // Ticket number and preview share one line, separated by a middle dot. The content goes
        // through J0 together with 120 before display.
        Text(ticketNumber.value + " \u00b7 " + b8.h_2.J0(120, content.value), style = MaterialTheme.typography.l)
        // The Telegram row is left out entirely rather than shown empty when x0 returns true for
        // the value.
        if (!b8.h_2.x0(telegramUser.value)) {
            Text(
                stringResource(R.string.report_telegram_user, telegramUser.value),
                style = MaterialTheme.typography.l,
            )
        }
        // The footer stays last whether or not the Telegram row appears.
        Text(footer.value, style = MaterialTheme.typography.l)
    }
}

/*
 * Shows a card saying a stage override is active, with a button to clear it. The stage number is
 * formatted into the message, failed swaps the instruction text, and busy disables the button and
 * changes its label. The card keeps no state: the caller supplies every flag and handles the click
 * through onClear.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.gartano.duostatusbar.R

@Composable
internal fun OverrideCard(stage: Int, failed: Boolean, busy: Boolean, onClear: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                text = stringResource(R.string.settings_override_title),
                style = MaterialTheme.typography.titleMedium,
            )
            // stage fills the message's format argument.
            Text(stringResource(R.string.settings_override_message, stage), style = MaterialTheme.typography.bodyMedium)
            // Both strings get the same adb command as their argument, so the command is shown
            // whether or not the clear failed.
            Text(
                text = stringResource(
                    if (failed) R.string.settings_override_failed else R.string.settings_override_command,
                    "adb shell settings delete global duo_statusbar_stage",
                ),
                style = MaterialTheme.typography.bodySmall,
            )
            // Disabled while busy, so onClear cannot fire again before the caller clears busy.
            Button(
                onClick = onClear,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
            ) {
                Text(stringResource(if (busy) R.string.settings_root_applying else R.string.settings_override_global))
            }
        }
    }
}

/*
 * Shows a padded column of a fixed title and a fixed message from string resources, then the
 * caller's detail text when it is not empty, then three full-width buttons that pass clicks
 * straight to primaryAction, secondaryAction and tertiaryAction.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.gartano.duostatusbar.R

/**
 * Fallback card: title, message, an optional detail line and three
 * full-width actions that are disabled while [dismissable] is set.
 */
@Composable
fun ColumnScope.FallbackCard(
    message: String,
    dismissable: Boolean,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    tertiaryAction: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.fallback_title), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(R.string.fallback_message), style = MaterialTheme.typography.bodyMedium)
        // An empty message adds no Text at all, so the 10dp spacing is not spent on a blank row; a
        // message of only spaces is still shown.
        if (message.length > 0) {
            Text(message, style = MaterialTheme.typography.bodySmall)
        }
        // All three buttons read the same flag, so dismissable = true disables every action at
        // once; only the primary label receives the flag itself, while the other two take fixed
        // content from SettingsComponents.
        Button(
            onClick = primaryAction,
            modifier = Modifier.fillMaxWidth(),
            enabled = !dismissable,
            content = { ButtonLabel(stringResource(R.string.fallback_primary), dismissable) },
        )
        OutlinedButton(
            onClick = secondaryAction,
            modifier = Modifier.fillMaxWidth(),
            enabled = !dismissable,
            content = SettingsComponents.fallbackSecondaryContent,
        )
        TextButton(
            onClick = tertiaryAction,
            modifier = Modifier.fillMaxWidth(),
            enabled = !dismissable,
            content = SettingsComponents.fallbackTertiaryContent,
        )
    }
}

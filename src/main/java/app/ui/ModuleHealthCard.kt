/*
 * Draws a module-health card as a column holding a title, a message and action buttons, and each
 * button forwards its click to a callback given at construction. Safe mode, the load state and a
 * busy flag decide which buttons appear and whether they respond. When the module has never
 * loaded, the card offers opening the manager, restart and reboot; otherwise it offers restart,
 * log export and bug report. The contact hint and contact button appear in every case. Button
 * labels come from ComposableSingletons and ContactButtonLabel.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.LoadState
import io.github.gartano.duostatusbar.R

class ModuleHealthCard(
    private val titleResId: Int,
    private val messageResId: Int,
    private val isSafeMode: Boolean,
    private val loadState: LoadState,
    private val isEnabled: Boolean,
    private val toggleSwitch: () -> Unit,
    private val safeModeButton: () -> Unit,
    private val rebootButton: () -> Unit,
    private val warningText: () -> Unit,
    private val contactButton: () -> Unit,
    private val contactText: () -> Unit
) {

    /**
     * As an operator, an instance is called like a function, card(scope), from inside a
     * composable; it keeps no state of its own, so each recomposition reflects the constructor
     * values.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(titleResId),
                style = MaterialTheme.typography.titleMedium,
            )

            Text(
                text = stringResource(messageResId),
                style = MaterialTheme.typography.bodyMedium,
            )

            // In safe mode only the contact action is offered
            if (!isSafeMode) {
                // NEVER_LOADED gets the scope hint and makes open-manager the filled primary
                // button; any other load state makes restart the primary action.
                if (loadState == LoadState.NEVER_LOADED) {
                    Text(
                        text = stringResource(R.string.module_health_scope_hint),
                        style = MaterialTheme.typography.bodySmall,
                    )

                    // isEnabled acts as a busy flag here: true disables the button, e.g. isEnabled
                    // = true gives enabled = false for every button in the card.
                    val buttonsEnabled = !isEnabled

                    Button(
                        onClick = toggleSwitch,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        enabled = buttonsEnabled,
                        content = ComposableSingletons.toggleSwitchLabel,
                    )

                    OutlinedButton(
                        onClick = safeModeButton,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        enabled = buttonsEnabled,
                        content = ComposableSingletons.safeModeButtonLabel,
                    )

                    // In both branches the restart warning directly follows the restart button.
                    Text(
                        text = stringResource(R.string.restart_safe_mode_warning),
                        style = MaterialTheme.typography.bodySmall,
                    )

                    OutlinedButton(
                        onClick = rebootButton,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        enabled = buttonsEnabled,
                        content = ComposableSingletons.rebootButtonLabel,
                    )

                } else {
                    val buttonsEnabled = !isEnabled

                    Button(
                        onClick = safeModeButton,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        enabled = buttonsEnabled,
                        content = ComposableSingletons.safeModeButtonLoadedLabel,
                    )

                    Text(
                        text = stringResource(R.string.restart_safe_mode_warning),
                        style = MaterialTheme.typography.bodySmall,
                    )

                    // The warningText callback drives the button labelled with the export-log
                    // string, and contactButton drives the bug-report button, so match callbacks
                    // by these wirings rather than by their names.
                    OutlinedButton(
                        onClick = warningText,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        enabled = buttonsEnabled,
                        content = ComposableSingletons.warningTextLabel,
                    )

                    // The label receives isEnabled, so it shows the collecting text while the card
                    // is busy.
                    OutlinedButton(
                        onClick = contactButton,
                        modifier = Modifier.fillMaxWidth(1.0f),
                        enabled = buttonsEnabled,
                        content = { ContactButtonLabel(isEnabled) },
                    )
                }
            }

            // This sits outside the isSafeMode check, so the hint and the contact button below
            // show in safe mode and in both load states.
            Text(
                text = stringResource(R.string.module_health_contact_hint),
                style = MaterialTheme.typography.bodySmall,
            )

            OutlinedButton(
                onClick = contactText,
                modifier = Modifier.fillMaxWidth(1.0f),
                enabled = !isEnabled,
                content = ComposableSingletons.contactTextLabel,
            )
        }
    }
}

/** The module-health card's button labels. */
object ComposableSingletons {
    /**
     * Labels are stored once as vals, so the same lambda instances are passed on every
     * recomposition.
     */
    val toggleSwitchLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.module_health_open_manager)) }
    /**
     * Uses the same string resource as safeModeButtonLoadedLabel; because the two branches hold
     * separate lambdas, either label can change without touching the other.
     */
    val safeModeButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.module_health_restart)) }
    val rebootButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.module_health_reboot)) }
    val safeModeButtonLoadedLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.module_health_restart)) }
    val warningTextLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_export_log)) }
    val contactTextLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.module_health_contact)) }
}

/** The bug-report label, the collecting text while an action runs. */
@Composable
fun ContactButtonLabel(busy: Boolean) = ButtonLabel(stringResource(R.string.settings_report_bug), busy)

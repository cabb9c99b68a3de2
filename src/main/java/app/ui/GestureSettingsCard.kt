/*
 * Draws the gesture settings card: a section header, a note that depends on enabled, and three
 * choice rows for tap, double tap and long press. When settings.splitIndicators is on, a second
 * heading and three more rows for the indicators appear, and the first three rows get their own
 * heading. Every row forwards its choice through StyleUpdateLambda built from the same onChange
 * and settings. Rows can be used only when both enabled and expanded hold, while the header and
 * notes show in every case.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R

/**
 * Rows show their current values from this settings snapshot, so a new choice appears only when
 * the card is built again with updated settings.
 */
internal class GestureSettingsCard(
    private val enabled: Boolean,
    private val settings: DuoSettings,
    private val expanded: Boolean,
    private val onChange: (DuoSettings) -> Unit,
) : BoxWithConstraintsContent {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            PermissionScreen.sectionHeader(stringResource(R.string.section_actions))
            // Without enabled, the text says gestures are missing instead of giving the usual
            // note, and every row below is disabled as well.
            Text(
                text = if (enabled) stringResource(R.string.settings_gestures_note) else stringResource(R.string.settings_gestures_missing),
                style = MaterialTheme.typography.bodySmall,
            )
            // This heading only labels the first three rows when a separate indicator group
            // follows; otherwise those rows stand without a heading.
            if (settings.splitIndicators) {
                Text(
                    text = stringResource(R.string.settings_ring_actions),
                    style = MaterialTheme.typography.titleSmall,
                )
            }
            // The rows on this card each hand StyleUpdateLambda a different number, 16 to 21,
            // along with the same onChange and settings. These three use 16, 17 and 18.
            PermissionScreen.choiceRow(
                label = stringResource(R.string.settings_tap),
                value = settings.tapAction,
                enabled = enabled && expanded,
                onChange = StyleUpdateLambda(onChange, settings, 16),
            )
            PermissionScreen.choiceRow(
                label = stringResource(R.string.settings_double_tap),
                value = settings.doubleTapAction,
                enabled = enabled && expanded,
                onChange = StyleUpdateLambda(onChange, settings, 17),
            )
            PermissionScreen.choiceRow(
                label = stringResource(R.string.settings_long_press),
                value = settings.longPressAction,
                enabled = enabled && expanded,
                onChange = StyleUpdateLambda(onChange, settings, 18),
            )
            // The indicator rows read the indicators fields, so with splitIndicators off those
            // values are neither shown nor editable on this card.
            if (settings.splitIndicators) {
                Text(
                    text = stringResource(R.string.settings_indicator_actions),
                    style = MaterialTheme.typography.titleSmall,
                )
                PermissionScreen.choiceRow(
                    label = stringResource(R.string.settings_tap),
                    value = settings.indicatorsTapAction,
                    enabled = enabled && expanded,
                    onChange = StyleUpdateLambda(onChange, settings, 19),
                )
                PermissionScreen.choiceRow(
                    label = stringResource(R.string.settings_double_tap),
                    value = settings.indicatorsDoubleTapAction,
                    enabled = enabled && expanded,
                    onChange = StyleUpdateLambda(onChange, settings, 20),
                )
                PermissionScreen.choiceRow(
                    label = stringResource(R.string.settings_long_press),
                    value = settings.indicatorsLongPressAction,
                    enabled = enabled && expanded,
                    onChange = StyleUpdateLambda(onChange, settings, 21),
                )
            }
            // The download note appears in both layouts, after all rows.
            Text(
                text = stringResource(R.string.settings_download_tap_note),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

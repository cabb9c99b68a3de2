/*
 * Draws the body of one settings card, choosing among four layouts by the integer `kind`: iOS
 * status bar styling (0), display surfaces (1), live events (2), and ring design (any other
 * value). Each control reads its current state from `payload`, a DuoSettings for the first three
 * layouts and a design key String for the last. Every toggle, slider and option reports changes
 * through the single `onChange` callback. For each control, `onChange` is wrapped in a handler
 * object (SettingsToggleAction, StyleUpdateLambda, SettingUpdater or SelectAction) built with an
 * integer code or index that tells the controls apart. The `enabled` flag is passed down to every
 * control, and some iOS controls also require `iosMode` to be on.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R

// Glass card body for one settings section. `kind` selects the section;
// `payload` is the DuoSettings for ios/surfaces/events, or the ring design
// key String for the ring design section.
@Composable
fun ColumnScope.SettingsSectionContent(
    kind: Int,
    payload: Any?,
    enabled: Boolean,
    onChange: (Any?) -> Unit,
) {
    // Kinds 0, 1 and 2 need a DuoSettings payload and every other kind needs a String. The
    // unchecked `as` casts throw ClassCastException on a mismatch or on null.
    when (kind) {
        // Kind 0 is the iOS section. `Unit.also` runs the block and yields Unit, so this branch
        // has the same type as the plain block in the `else` branch.
        0 -> Unit.also {
            val settings = payload as DuoSettings
            // The iOS column spaces its children 12 dp apart, while the surfaces and events
            // columns use 10 dp.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                sectionHeader(stringResource(R.string.section_ios))
                // The mode toggle is enabled when either `enabled` or `iosMode` is true. With
                // enabled = false and iosMode = true, the row stays usable, so iOS mode can still
                // be switched off. Its handler is built with the section's `enabled` flag as well
                // as `onChange` and `settings`.
                settingRow(
                    title = stringResource(R.string.settings_ios_mode),
                    detail = stringResource(R.string.settings_ios_mode_detail),
                    checked = settings.iosMode,
                    enabled = (enabled || settings.iosMode),
                    onCheckedChange = SettingsToggleAction(onChange, settings, enabled),
                )
                // Placed between the mode toggle and the percentage toggle, and called with the
                // current settings and a null second argument.
                iosSignalIcon(settings, null)
                // Show percentage inside battery
                settingRow(
                    title = stringResource(R.string.settings_ios_percent_inside),
                    detail = stringResource(R.string.settings_ios_percent_inside_detail),
                    checked = settings.iosPercentInside,
                    enabled = (settings.iosMode && enabled),
                    onCheckedChange = StyleUpdateLambda(onChange, settings, 22),
                )
                // Hide extras has the same gate as the percentage row: both are disabled unless
                // iOS mode is on and the section is enabled. Their handlers carry codes 22 and 23.
                settingRow(
                    title = stringResource(R.string.settings_ios_hide_extras),
                    detail = stringResource(R.string.settings_ios_hide_extras_detail),
                    checked = settings.hideExtras,
                    enabled = (settings.iosMode && enabled),
                    onCheckedChange = StyleUpdateLambda(onChange, settings, 23),
                )
                // iOS icon transforms
                Text(stringResource(R.string.settings_ios_icons), style = MaterialTheme.typography.titleSmall)
                // The explanatory text for the icon transforms is always shown, even when the
                // sliders below it are disabled.
                Text(
                    stringResource(R.string.settings_ios_icons_detail),
                    style = MaterialTheme.typography.bodySmall,
                )
                // All six sliders below take `iosRowAlpha` as their `enabled` argument. It is the
                // same Boolean as `iosActive`, so turning off iOS mode greys out every offset and
                // scale slider.
                val iosActive = (settings.iosMode && enabled)
                val iosRowAlpha = iosActive
                // Battery icon controls
                Text(stringResource(R.string.ios_icon_battery), style = MaterialTheme.typography.titleSmall)
                // An offset runs from -25 to 25. With 49 steps there are 51 stops, so each stop
                // moves the value by 50 / 50 = 1. The value is stored as a number and widened with
                // `toFloat` for the slider. The label joins the offset title, `formatOffset` of
                // the stored value and a percent sign. The six sliders use StyleUpdateLambda codes
                // 24 to 29 in screen order: battery offset, battery scale, WiFi offset, WiFi
                // scale, cellular offset, cellular scale.
                labeledSlider(
                    label =
                        stringResource(R.string.settings_ios_offset) + ": " + formatOffset(settings.iosBatteryOffset) +
                            "%",
                    value = settings.iosBatteryOffset.toFloat(),
                    onValueChange =
                        StyleUpdateLambda(onChange, settings, 24),
                    range = -25f..25f,
                    steps = 49,
                    enabled = iosRowAlpha,
                )
                // A scale runs from 50 to 200. With 149 steps there are 151 stops, so each stop
                // moves the value by 150 / 150 = 1.
                labeledSlider(
                    label = stringResource(R.string.settings_ios_scale) + ": " + settings.iosBatteryScale + "%",
                    value = settings.iosBatteryScale.toFloat(),
                    onValueChange =
                        StyleUpdateLambda(onChange, settings, 25),
                    range = 50f..200f,
                    steps = 149,
                    enabled = iosRowAlpha,
                )
                // WiFi icon controls
                Text(stringResource(R.string.ios_icon_wifi), style = MaterialTheme.typography.titleSmall)
                // The WiFi offset uses the same -25..25 range and 49 steps as the battery offset.
                // Its handler code is 26.
                labeledSlider(
                    label =
                        stringResource(R.string.settings_ios_offset) + ": " + formatOffset(settings.iosWifiOffset) +
                            "%",
                    value = settings.iosWifiOffset.toFloat(),
                    onValueChange =
                        StyleUpdateLambda(onChange, settings, 26),
                    range = -25f..25f,
                    steps = 49,
                    enabled = iosRowAlpha,
                )
                // The WiFi scale uses the same 50..200 range and 149 steps as the battery scale.
                labeledSlider(
                    label = stringResource(R.string.settings_ios_scale) + ": " + settings.iosWifiScale + "%",
                    value = settings.iosWifiScale.toFloat(),
                    onValueChange =
                        StyleUpdateLambda(onChange, settings, 27),
                    range = 50f..200f,
                    steps = 149,
                    enabled = iosRowAlpha,
                )
                // Cellular icon controls
                Text(stringResource(R.string.ios_icon_cell), style = MaterialTheme.typography.titleSmall)
                // The cellular offset repeats the same range and step count, with handler code 28.
                // The cellular scale after it takes code 29.
                labeledSlider(
                    label =
                        stringResource(R.string.settings_ios_offset) + ": " + formatOffset(settings.iosCellOffset) +
                            "%",
                    value = settings.iosCellOffset.toFloat(),
                    onValueChange =
                        StyleUpdateLambda(onChange, settings, 28),
                    range = -25f..25f,
                    steps = 49,
                    enabled = iosRowAlpha,
                )
                // The cellular scale uses the same 50..200 range and 149 steps as the battery
                // scale.
                labeledSlider(
                    label = stringResource(R.string.settings_ios_scale) + ": " + settings.iosCellScale + "%",
                    value = settings.iosCellScale.toFloat(),
                    onValueChange =
                        StyleUpdateLambda(onChange, settings, 29),
                    range = 50f..200f,
                    steps = 149,
                    enabled = iosRowAlpha,
                )
            }
        }

        // Kind 1 is the surfaces section. It has two toggles that depend only on `enabled`, not on
        // iOS mode.
        1 ->
            Unit.also {
                val settings = payload as DuoSettings
                // Same 16 dp padding as the iOS column, with tighter 10 dp spacing.
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    sectionHeader(stringResource(R.string.section_surfaces))
                    // Quick settings visibility reads `showInQs` and reports through
                    // SettingUpdater code 6. The shade row below uses `showInShade` and code 7.
                    settingRow(
                        title = stringResource(R.string.settings_show_in_qs),
                        detail = stringResource(R.string.settings_show_in_qs_detail),
                        checked = settings.showInQs,
                        enabled = enabled,
                        onCheckedChange =
                            SettingUpdater(
                                onChange,
                                settings,
                                6,
                            ),
                    )
                    settingRow(
                        title = stringResource(R.string.settings_show_in_shade),
                        detail = stringResource(R.string.settings_show_in_shade_detail),
                        checked = settings.showInShade,
                        enabled = enabled,
                        onCheckedChange =
                            SettingUpdater(
                                onChange,
                                settings,
                                7,
                            ),
                    )
                }
            }

        // Kind 2 is the live events section. Four toggles each show one flag of
        // `settings.eventMask` and use SettingUpdater codes 8 to 11 in screen order.
        2 ->
            Unit.also {
                val settings = payload as DuoSettings
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    sectionHeader(stringResource(R.string.section_live_events))
                    // A single paragraph under the header explains the event toggles as a group.
                    Text(
                        stringResource(R.string.settings_live_events_detail),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Each row checks a different single-bit value of `eventMask`: 1 for alarm, 2
                    // for flashlight, 4 for screenshot and 64 for unlock. Bit values 8, 16 and 32
                    // are not shown in this section.
                    settingRow(
                        title = stringResource(R.string.settings_event_alarm),
                        detail = stringResource(R.string.settings_event_alarm_detail),
                        checked = DuoPrefs.hasFlag(settings.eventMask, 1),
                        enabled = enabled,
                        icon = {
                            SettingsIconLambda(enabled, settings, 0)(currentComposer, 0)
                        },
                        onCheckedChange =
                            SettingUpdater(
                                onChange,
                                settings,
                                8,
                            ),
                    )
                    // Flashlight row: bit value 2, icon index 1, handler code 9.
                    settingRow(
                        title = stringResource(R.string.settings_event_flashlight),
                        detail = stringResource(R.string.settings_event_flashlight_detail),
                        checked = DuoPrefs.hasFlag(settings.eventMask, 2),
                        enabled = enabled,
                        icon = {
                            SettingsIconLambda(enabled, settings, 1)(currentComposer, 0)
                        },
                        onCheckedChange =
                            SettingUpdater(
                                onChange,
                                settings,
                                9,
                            ),
                    )
                    // Screenshot row: bit value 4, icon index 2, handler code 10.
                    settingRow(
                        title = stringResource(R.string.settings_event_screenshot),
                        detail = stringResource(R.string.settings_event_screenshot_detail),
                        checked = DuoPrefs.hasFlag(settings.eventMask, 4),
                        enabled = enabled,
                        icon = {
                            SettingsIconLambda(enabled, settings, 2)(currentComposer, 0)
                        },
                        onCheckedChange =
                            SettingUpdater(
                                onChange,
                                settings,
                                10,
                            ),
                    )
                    // Unlock row: bit value 64, icon index 3, handler code 11. The icon index and
                    // the mask bit do not run in step here.
                    settingRow(
                        title = stringResource(R.string.settings_event_unlock),
                        detail = stringResource(R.string.settings_event_unlock_detail),
                        checked = DuoPrefs.hasFlag(settings.eventMask, 64),
                        enabled = enabled,
                        icon = {
                            SettingsIconLambda(enabled, settings, 3)(currentComposer, 0)
                        },
                        onCheckedChange =
                            SettingUpdater(
                                onChange,
                                settings,
                                11,
                            ),
                    )
                }
            }

        else -> {
            // Every kind other than 0, 1 and 2 lands here. The payload must be the ring design key
            // String.
            val key = payload as String
            // Padding and spacing come from `cardPadding` and `cardSpacing` rather than the dp
            // literals used by the other sections.
            Column(
                modifier = Modifier.padding(cardPadding),
                verticalArrangement = Arrangement.spacedBy(cardSpacing),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(stringResource(R.string.home_ring_design), style = MaterialTheme.typography.bodyLarge)
                Text(
                    stringResource(R.string.home_ring_design_detail),
                    style = MaterialTheme.typography.bodySmall,
                    color = secondaryTextColor,
                )
                // `selectableGroup` treats the two options as one single-choice group. Each option
                // takes `weight(1f)`, so they split the row width equally.
                Row(
                    modifier = Modifier.fillMaxWidth().selectableGroup(),
                    horizontalArrangement = Arrangement.spacedBy(cardSpacing),
                ) {
                    // Classic counts as selected when the normalized key equals "old". Selecting
                    // it passes index 0 to SelectAction. Both options compare the normalized key,
                    // so a key that normalizes to neither value leaves both unselected.
                    ringDesignOption(
                        title = stringResource(R.string.home_ring_design_classic),
                        selected = DuoPrefs.normalizeDesignStyle(key) == "old",
                        enabled = enabled,
                        previewRes = R.drawable.classic_demo,
                        modifier = Modifier.weight(1f),
                        onSelect = SelectAction(onChange, 0),
                    )
                    // Dual counts as selected when the normalized key equals "new". Selecting it
                    // passes index 1.
                    ringDesignOption(
                        title = stringResource(R.string.home_ring_design_dual),
                        selected = DuoPrefs.normalizeDesignStyle(key) == "new",
                        enabled = enabled,
                        previewRes = R.drawable.design_dual,
                        modifier = Modifier.weight(1f),
                        onSelect = SelectAction(onChange, 1),
                    )
                }
                // A closing note in secondary text color sits below the option row, outside the
                // selectable group.
                Text(
                    stringResource(R.string.home_ring_design_live),
                    style = MaterialTheme.typography.bodySmall,
                    color = secondaryTextColor,
                )
            }
        }
    }
}

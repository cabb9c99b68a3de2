/*
 * Eight section composables each draw a header in the colours of a SectionStyle, then rows bound
 * to DuoSettings fields, and every row gets the enabled flag. RecoveryCard is a separate card
 * holding a message and two buttons. A row's change builds its copy from the settings object the
 * section was last composed with. The caller must therefore store that copy and recompose before
 * the next change, or a second change would start from the older settings and drop the first. Some
 * rows copy inline, while others hand onChange, the settings and a number to StyleUpdateLambda.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R

// The settings sections CardSectionContent renders (kinds 0 to 7) and its recovery card. Each section
// shows the settings it is called with and hands a changed copy to onChange.

/** The colours a section's header and explanation are drawn in. */
class SectionStyle(val titleColor: Color = Palette.TextPrimary, val detailColor: Color = Palette.TextSecondary)

/**
 * Puts its two texts straight into the caller's layout with no container of its own, so the
 * spacing between them comes from the column the section is placed in.
 */
@Composable
private fun SectionHeader(style: SectionStyle, title: Int, detail: Int) {
    Text(stringResource(title), color = style.titleColor, style = MaterialTheme.typography.titleSmall)
    Text(stringResource(detail), color = style.detailColor, style = MaterialTheme.typography.bodySmall)
}

/**
 * Resolves the title and detail resources, then forwards the row's new Boolean to onChange
 * unchanged.
 */
@Composable
private fun Switch(title: Int, detail: Int, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Any?) =
    settingRow(stringResource(title), stringResource(detail), checked, { onChange(it) }, enabled)

@Composable
fun ClockSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_clock, R.string.section_clock_detail)
    Switch(R.string.settings_clock_font, R.string.settings_clock_font_detail, settings.systemClockFont, enabled) {
        onChange(settings.copy(systemClockFont = it))
    }
}

@Composable
fun BatterySection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_battery, R.string.section_battery_detail)
    Switch(R.string.settings_show_percent, R.string.settings_show_percent_detail, settings.showPercent, enabled) {
        onChange(settings.copy(showPercent = it))
    }
    // The slider covers 50..150, and whatever whole number it reports is written into
    // percentHeight as it stands.
    sliderRow(stringResource(R.string.settings_percent_height), settings.percentHeight, 50..150, 0, enabled) {
        onChange(settings.copy(percentHeight = it))
    }
    Switch(R.string.settings_charging_bolt, R.string.settings_charging_bolt_detail, settings.showChargingBolt, enabled) {
        onChange(settings.copy(showChargingBolt = it))
    }
}

@Composable
fun NetworkSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_network, R.string.section_network_detail)
    // This row's callback is a StyleUpdateLambda built over the current settings. The number
    // passed differs from row to row: 15 here and 14 for the SIM choice below.
    Switch(R.string.settings_wifi_dots, R.string.settings_wifi_dots_detail, settings.wifiDots, enabled, StyleUpdateLambda(onChange, settings, 15))
    // Each pair is a stored key and its label's string resource, and simChoice is passed as the
    // current key.
    optionRow(
        stringResource(R.string.settings_sim_choice),
        listOf("auto" to R.string.sim_auto, "sim1" to R.string.sim_choice_1, "sim2" to R.string.sim_choice_2),
        settings.simChoice, enabled, StyleUpdateLambda(onChange, settings, 14),
    )
}

@Composable
fun IconsSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_more_icons, R.string.section_more_icons_detail)
    Switch(R.string.settings_show_airplane, R.string.settings_show_airplane_detail, settings.showAirplane, enabled, StyleUpdateLambda(onChange, settings, 6))
}

@Composable
fun NotificationsSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_dnd, R.string.section_dnd_detail)
    optionRow(
        stringResource(R.string.settings_dnd),
        listOf("middle" to R.string.dnd_middle, "dots" to R.string.dnd_dots, "off" to R.string.dnd_off),
        settings.dndMode, enabled, StyleUpdateLambda(onChange, settings, 7),
    )
}

@Composable
fun LayoutSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_layout, R.string.section_layout_detail)
    // The slider reports a whole number in 0..200, which is turned into a Float and passed to a
    // StyleUpdateLambda built and called on the spot. The other rows instead hand the lambda
    // itself to the row.
    sliderRow(stringResource(R.string.settings_edge_padding), settings.edgePadding, 0..200, 0, enabled) {
        StyleUpdateLambda(onChange, settings, 0)(it.toFloat())
    }
    optionRow(
        stringResource(R.string.settings_middle_slot),
        listOf("auto" to R.string.slot_auto, "percent" to R.string.slot_percent, "clock" to R.string.slot_clock),
        settings.middleSlot, enabled, StyleUpdateLambda(onChange, settings, 5),
    )
    // Turning this off changes only splitIndicators. indicatorsOffsetX keeps its value, and only
    // the enabled flag of the slider below changes.
    Switch(R.string.settings_split_indicators, R.string.settings_split_indicators_detail, settings.splitIndicators, enabled) {
        onChange(settings.copy(splitIndicators = it))
    }
    // Enabled only when both the section and splitIndicators are on. For example, with enabled
    // true and splitIndicators false, the slider still shows the stored offset within -100..100
    // but is passed enabled = false.
    sliderRow(stringResource(R.string.settings_indicators_offset), settings.indicatorsOffsetX, -100..100, 0, enabled && settings.splitIndicators) {
        onChange(settings.copy(indicatorsOffsetX = it))
    }
}

@Composable
fun ColorsSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_colors, R.string.section_colors_detail)
    optionRow(
        stringResource(R.string.settings_icon_color),
        listOf("auto" to R.string.color_auto, "white" to R.string.color_white, "black" to R.string.color_black),
        settings.iconColor, enabled, StyleUpdateLambda(onChange, settings, 4),
    )
}

/**
 * Lock ring and live apply copy their field inline, while the burn-in switch goes through
 * StyleUpdateLambda with 8.
 */
@Composable
fun AdvancedSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, style: SectionStyle, enabled: Boolean) {
    SectionHeader(style, R.string.section_advanced, R.string.section_advanced_detail)
    Switch(R.string.settings_lock_ring, R.string.settings_lock_ring_detail, settings.lockRing, enabled) {
        onChange(settings.copy(lockRing = it))
    }
    Switch(R.string.settings_live_apply, R.string.settings_live_apply_detail, settings.liveApply, enabled) {
        onChange(settings.copy(liveApply = it))
    }
    Switch(R.string.settings_burn_in, R.string.settings_burn_in_detail, settings.burnInEnabled, enabled, StyleUpdateLambda(onChange, settings, 8))
}

/** [text] with a primary and a secondary action. */
@Composable
fun RecoveryCard(style: SectionStyle, text: String, firstAction: () -> Unit, secondAction: () -> Unit) {
    // The button labels are fixed: firstAction always sits under the retry text and secondAction
    // under the dismiss text, both full width. The message above them is drawn in the style's
    // detail colour.
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text, color = style.detailColor, style = MaterialTheme.typography.bodyMedium)
        Button(firstAction, Modifier.fillMaxWidth()) { Text(stringResource(R.string.recovery_retry)) }
        OutlinedButton(secondAction, Modifier.fillMaxWidth()) { Text(stringResource(R.string.recovery_dismiss)) }
    }
}

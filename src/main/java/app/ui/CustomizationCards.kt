package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R
import kotlin.math.roundToInt

// The cards of the customisation page. Each shows its settings and hands a changed copy to onChange.

/** A glass card whose header opens and closes its [content] through [controller]. */
@Composable
private fun CardFrame(card: CardType, title: Int, controller: CardController, content: @Composable ColumnScope.() -> Unit) {
    val expanded = controller.isExpanded(card)
    GlassPanel(Modifier.fillMaxWidth(), RoundedCornerShape(Radii.Card), CardDefaults.cardColors(containerColor = Palette.Card)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(Modifier.fillMaxWidth().clickable { controller.toggle(card) }, verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.weight(1f)) { PermissionScreen.sectionHeader(stringResource(title)) }
                Icon(
                    if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = stringResource(if (expanded) R.string.card_collapse else R.string.card_expand),
                    tint = Palette.TextSecondary,
                )
            }
            if (expanded) content()
        }
    }
}

/** iOS-style icons and the Duo ring exclude each other, as the iOS toggle does elsewhere. */
@Composable
fun IosModeCard(settings: DuoSettings, onChange: (DuoSettings) -> Unit, controller: CardController) =
    CardFrame(CardType.IOS_MODE, R.string.section_ios, controller) {
        settingRow(
            stringResource(R.string.settings_ios_mode), stringResource(R.string.settings_ios_mode_detail), settings.iosMode,
            { on -> onChange(settings.copy(iosMode = on, enabled = !on)) },
        )
        settingRow(
            stringResource(R.string.settings_ios_percent_inside), stringResource(R.string.settings_ios_percent_inside_detail),
            settings.iosPercentInside, { onChange(settings.copy(iosPercentInside = it)) }, enabled = settings.iosMode,
        )
        settingRow(
            stringResource(R.string.settings_ios_hide_extras), stringResource(R.string.settings_ios_hide_extras_detail),
            settings.hideExtras, { onChange(settings.copy(hideExtras = it)) }, enabled = settings.iosMode,
        )
    }

/** The renderer choice; [onSelect] gets the engine key. [fallback] is the hook's last fallback note. */
@Composable
fun EngineControlCard(settings: DuoSettings, fallback: String, onSelect: (String) -> Unit) {
    val engines = listOf("auto" to R.string.engine_auto, "rive" to R.string.engine_rive, "canvas" to R.string.engine_canvas)
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        PermissionScreen.sectionHeader(stringResource(R.string.engine_title))
        Text(stringResource(R.string.engine_detail), color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)
        optionRow(stringResource(R.string.engine_mode), engines, settings.engineMode, true, onSelect)
        val current = engines.firstOrNull { it.first == settings.engineMode }?.second ?: R.string.engine_auto
        Text(stringResource(R.string.engine_current, stringResource(current)), color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)
        if (fallback.isNotEmpty()) {
            Text(stringResource(R.string.engine_fallback, fallback), color = Palette.StatusWarn, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
fun CustomizeCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.CUSTOMIZE, R.string.section_ring, controller) {
        settingRow(
            stringResource(R.string.settings_ring_enabled), stringResource(R.string.settings_ring_enabled_detail), settings.enabled,
            { on -> onChange(settings.copy(enabled = on, iosMode = settings.iosMode && !on)) },
        )
        sliderRow(stringResource(R.string.settings_size), settings.sizePercent, 50..220, 0) { onChange(settings.copy(sizePercent = it)) }
        sliderRow(stringResource(R.string.settings_offset), settings.offsetX, -200..0, 0) { onChange(settings.copy(offsetX = it)) }
        // Where the element sits at that offset, drawn by the canvas renderer; dragging it moves the offset.
        val offset = remember(settings.offsetX) { mutableFloatStateOf(settings.offsetX.toFloat()) }
        VisualPreview(
            200f, false, settings.enabled, offset, { onChange(settings.copy(offsetX = it.roundToInt())) }, null,
            if (settings.splitIndicators) 1 else 0, Modifier.fillMaxWidth().height(56.dp),
        )
        settingRow(
            stringResource(R.string.settings_show_percent), stringResource(R.string.settings_show_percent_detail),
            settings.showPercent, { onChange(settings.copy(showPercent = it)) },
        )
    }

@Composable
fun AnimationsCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.ANIMATIONS, R.string.section_animations, controller) {
        settingRow(
            stringResource(R.string.settings_animations), stringResource(R.string.settings_animations_detail),
            settings.animationsEnabled, { onChange(settings.copy(animationsEnabled = it)) },
        )
        settingRow(
            stringResource(R.string.settings_arrival), stringResource(R.string.settings_arrival_detail), settings.arrivalEnabled,
            { onChange(settings.copy(arrivalEnabled = it)) }, enabled = settings.animationsEnabled,
        )
        settingRow(
            stringResource(R.string.settings_departure), stringResource(R.string.settings_departure_detail), settings.departureEnabled,
            { onChange(settings.copy(departureEnabled = it)) }, enabled = settings.animationsEnabled,
        )
        settingRow(
            stringResource(R.string.settings_charging_animation), stringResource(R.string.settings_charging_animation_detail),
            settings.chargingEnabled, { onChange(settings.copy(chargingEnabled = it)) }, enabled = settings.animationsEnabled,
        )
        // Five stops, 250 ms apart: the steps DuoPrefs.REVEAL_STEPS_MS allows.
        sliderRow(stringResource(R.string.settings_reveal_ms), settings.revealMs, 500..1500, 3) { onChange(settings.copy(revealMs = it)) }
    }

@Composable
fun AppearanceCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.APPEARANCE, R.string.section_appearance, controller) {
        optionRow(
            stringResource(R.string.home_ring_design), listOf("old" to R.string.home_ring_design_classic, "new" to R.string.home_ring_design_dual),
            settings.designStyle, true,
        ) { onChange(settings.copy(designStyle = it)) }
        settingRow(
            stringResource(R.string.settings_clock_font), stringResource(R.string.settings_clock_font_detail),
            settings.systemClockFont, { onChange(settings.copy(systemClockFont = it)) },
        )
        settingRow(
            stringResource(R.string.settings_charging_bolt), stringResource(R.string.settings_charging_bolt_detail),
            settings.showChargingBolt, { onChange(settings.copy(showChargingBolt = it)) },
        )
    }

@Composable
fun SimCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.SIM, R.string.section_sim, controller) {
        optionRow(
            stringResource(R.string.settings_sim_display),
            listOf("auto" to R.string.sim_auto, "single" to R.string.sim_single, "dual" to R.string.sim_dual),
            settings.simDisplay, true,
        ) { onChange(settings.copy(simDisplay = it)) }
        settingRow(
            stringResource(R.string.settings_show_cell_dots), stringResource(R.string.settings_show_cell_dots_detail),
            settings.showCellDots, { onChange(settings.copy(showCellDots = it)) },
        )
    }

@Composable
fun SurfacesCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.SURFACES, R.string.section_surfaces, controller) {
        settingRow(
            stringResource(R.string.settings_show_in_qs), stringResource(R.string.settings_show_in_qs_detail),
            settings.showInQs, { onChange(settings.copy(showInQs = it)) },
        )
        settingRow(
            stringResource(R.string.settings_show_in_shade), stringResource(R.string.settings_show_in_shade_detail),
            settings.showInShade, { onChange(settings.copy(showInShade = it)) },
        )
    }

@Composable
fun IconsCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.ICONS, R.string.section_icons, controller) {
        settingRow(
            stringResource(R.string.settings_hide_other_icons), stringResource(R.string.settings_hide_other_icons_detail),
            settings.hideOtherIcons, { onChange(settings.copy(hideOtherIcons = it)) },
        )
        settingRow(
            stringResource(R.string.settings_show_wifi_glyph), stringResource(R.string.settings_show_wifi_glyph_detail),
            settings.showWifiGlyph, { onChange(settings.copy(showWifiGlyph = it)) },
        )
        settingRow(
            stringResource(R.string.settings_wifi_dots), stringResource(R.string.settings_wifi_dots_detail),
            settings.wifiDots, { onChange(settings.copy(wifiDots = it)) },
        )
        settingRow(
            stringResource(R.string.settings_show_airplane), stringResource(R.string.settings_show_airplane_detail),
            settings.showAirplane, { onChange(settings.copy(showAirplane = it)) },
        )
        optionRow(
            stringResource(R.string.settings_dnd),
            listOf("middle" to R.string.dnd_middle, "dots" to R.string.dnd_dots, "off" to R.string.dnd_off),
            settings.dndMode, true,
        ) { onChange(settings.copy(dndMode = it)) }
    }

/** The gesture card; its rows can be changed only with the AutoExpand companion [aeInstalled]. */
@Composable
fun ActionsCard(settings: DuoSettings, aeInstalled: Boolean, controller: CardController, onChange: (DuoSettings) -> Unit) =
    GlassPanel(
        Modifier.fillMaxWidth().clickable { controller.toggle(CardType.ACTIONS) },
        RoundedCornerShape(Radii.Card), CardDefaults.cardColors(containerColor = Palette.Card),
    ) {
        BoxWithConstraints {
            GestureSettingsCard(aeInstalled, settings, controller.isExpanded(CardType.ACTIONS), onChange).invoke(this)
        }
    }

/** One switch per event bit of eventMask: alarm 1, flashlight 2, screenshot 4, unlock 64. */
@Composable
fun LiveEventsCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.LIVE_EVENTS, R.string.section_live_events, controller) {
        Text(stringResource(R.string.settings_live_events_detail), color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)
        listOf(
            Triple(1, R.string.settings_event_alarm, R.string.settings_event_alarm_detail),
            Triple(2, R.string.settings_event_flashlight, R.string.settings_event_flashlight_detail),
            Triple(4, R.string.settings_event_screenshot, R.string.settings_event_screenshot_detail),
            Triple(64, R.string.settings_event_unlock, R.string.settings_event_unlock_detail),
        ).forEach { (bit, title, detail) ->
            settingRow(stringResource(title), stringResource(detail), DuoPrefs.hasFlag(settings.eventMask, bit), { on ->
                onChange(settings.copy(eventMask = if (on) settings.eventMask or bit else settings.eventMask and bit.inv()))
            })
        }
    }

@Composable
fun DownloadCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.DOWNLOAD, R.string.section_download, controller) {
        settingRow(
            stringResource(R.string.settings_download_progress), stringResource(R.string.settings_download_progress_detail),
            settings.downloadProgressEnabled, { onChange(settings.copy(downloadProgressEnabled = it)) },
        )
    }

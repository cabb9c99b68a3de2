/*
 * Composable cards for the customisation page. Each reads a DuoSettings snapshot and hands an
 * edited copy to onChange instead of writing it. Collapsible cards go through CardFrame, which
 * composes the body only while CardController reports the card open. SectionCard always shows one
 * SettingsSectionContent kind and has no header. Section composes a CardSectionContent body that
 * saves through the MutableState it is given. Pages that hold only a value and a callback
 * therefore wrap them with forwardingState first.
 */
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoSettings
import app.settings2.StockIconInventory
import io.github.gartano.duostatusbar.R
import kotlin.math.roundToInt

// The cards of the customisation page. Each shows its settings and hands a changed copy to onChange.

/** A glass card whose header opens and closes its [content] through [controller]. */
@Composable
private fun CardFrame(card: CardType, title: Int, controller: CardController, content: @Composable ColumnScope.() -> Unit) {
    // Read once per composition, so the arrow, its description and the body below all agree on the
    // same open or closed state.
    val expanded = controller.isExpanded(card)
    GlassPanel(Modifier.fillMaxWidth(), RoundedCornerShape(Radii.Card), CardDefaults.cardColors(containerColor = Palette.Card)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The whole header row is the tap target. It only asks the controller to flip this
            // card, and the body then follows whatever isExpanded returns.
            Row(Modifier.fillMaxWidth().clickable { controller.toggle(card) }, verticalAlignment = Alignment.CenterVertically) {
                Row(Modifier.weight(1f)) { PermissionScreen.sectionHeader(stringResource(title)) }
                Icon(
                    if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = stringResource(if (expanded) R.string.card_collapse else R.string.card_expand),
                    tint = Palette.TextSecondary,
                )
            }
            // A closed card composes none of its body, so the sections and sliders inside are not
            // built, and their remembered values are dropped when it closes.
            if (expanded) content()
        }
    }
}

/** A card holding one of the settings sections ([SettingsSectionContent] by [kind]). */
@Composable
private fun SectionCard(kind: Int, payload: Any?, enabled: Boolean, onChange: (Any?) -> Unit) =
    GlassPanel(Modifier.fillMaxWidth(), RoundedCornerShape(Radii.Card), CardDefaults.cardColors(containerColor = Palette.Card)) {
        // No header or controller here: the section is always shown, and its untyped result goes
        // to onChange for the caller to cast.
        Column { SettingsSectionContent(kind, payload, enabled, onChange) }
    }

/**
 * CardSectionContent's settings section [kind] for [card]: 0 clock, 1 battery, 2 network, 3 icons,
 * 4 notifications, 5 layout, 6 colours, 7 advanced. It saves through SettingsAction into [state].
 */
@Composable
private fun Section(card: CardType, kind: Int, state: MutableState<DuoSettings>) {
    val context = LocalContext.current
    // Keyed on context, state and kind only, so the body object is rebuilt when one of those
    // changes and reused on every other recomposition.
    val body = remember(context, state, kind) { CardSectionContent(context, SectionStyle(), card, state, kind) }
    // The body is called directly with the current composer and changed flags 0, so it composes in
    // place within this function's group.
    body.invoke(currentComposer, 0)
}

/** A state over [settings] whose writes go to [onChange], for pages that hand the cards no state. */
private class ForwardingState(var settings: DuoSettings, var onChange: (DuoSettings) -> Unit) : MutableState<DuoSettings> {
    override var value: DuoSettings
        get() = settings
        set(next) = onChange(next)
    override fun component1() = value
    override fun component2(): (DuoSettings) -> Unit = { value = it }
}

/**
 * Remembered once per call site and refreshed on every composition. The state object keeps its
 * identity, which Section's remember key relies on, while it still reads the latest settings and
 * callback.
 */
@Composable
fun forwardingState(settings: DuoSettings, onChange: (DuoSettings) -> Unit): MutableState<DuoSettings> =
    remember { ForwardingState(settings, onChange) }.also { it.settings = settings; it.onChange = onChange }

/** iOS mode with its icon options and the offset/scale sliders (section 0). */
@Composable
fun IosModeCard(settings: DuoSettings, onChange: (DuoSettings) -> Unit, controller: CardController) =
    SectionCard(0, settings, SettingsCards.isCardEnabled(CardType.IOS_MODE, settings)) { onChange(it as DuoSettings) }

@Composable
fun CustomizeCard(state: MutableState<DuoSettings>, controller: CardController, onChange: (DuoSettings) -> Unit) {
    val settings = state.value
    CardFrame(CardType.CUSTOMIZE, R.string.section_ring, controller) {
        // Turning the ring on also turns iosMode off, and turning it off leaves iosMode as it was.
        // For example, with iosMode true, on true gives false and on false keeps true.
        settingRow(
            stringResource(R.string.settings_ring_enabled), stringResource(R.string.settings_ring_enabled_detail), settings.enabled,
            { on -> onChange(settings.copy(enabled = on, iosMode = settings.iosMode && !on)) },
        )
        // Size spans 50 to 220 and offset spans -200 to 0. Each slider move writes only its own
        // field into a copy.
        sliderRow(stringResource(R.string.settings_size), settings.sizePercent, 50..220, 0) { onChange(settings.copy(sizePercent = it)) }
        sliderRow(stringResource(R.string.settings_offset), settings.offsetX, -200..0, 0) { onChange(settings.copy(offsetX = it)) }
        // Where the element sits at that offset, drawn by the canvas renderer; dragging it moves the offset.
        val offset = remember(settings.offsetX) { mutableFloatStateOf(settings.offsetX.toFloat()) }
        // The float offset resets whenever the saved offsetX changes. A drag's float is rounded
        // before saving, so -37.6 becomes -38. splitIndicators is passed as 1, otherwise 0.
        VisualPreview(
            200f, false, settings.enabled, offset, { onChange(settings.copy(offsetX = it.roundToInt())) }, null,
            if (settings.splitIndicators) 1 else 0, Modifier.fillMaxWidth().height(56.dp),
        )
        // Layout (5) and then advanced (7), both saving through state rather than onChange.
        Section(CardType.CUSTOMIZE, 5, state)
        Section(CardType.CUSTOMIZE, 7, state)
    }
}

@Composable
fun AnimationsCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.ANIMATIONS, R.string.section_animations, controller) {
        // Animations, arrival and departure go through StyleUpdateLambda with selectors 9, 11 and
        // 12, while the charging switch copies chargingEnabled directly.
        settingRow(
            stringResource(R.string.settings_animations), stringResource(R.string.settings_animations_detail),
            settings.animationsEnabled, { StyleUpdateLambda(onChange, settings, 9)(it) },
        )
        // Arrival, departure and charging are shown disabled while animationsEnabled is off, and
        // their stored values are kept.
        settingRow(
            stringResource(R.string.settings_arrival), stringResource(R.string.settings_arrival_detail), settings.arrivalEnabled,
            { StyleUpdateLambda(onChange, settings, 11)(it) }, enabled = settings.animationsEnabled,
        )
        settingRow(
            stringResource(R.string.settings_departure), stringResource(R.string.settings_departure_detail), settings.departureEnabled,
            { StyleUpdateLambda(onChange, settings, 12)(it) }, enabled = settings.animationsEnabled,
        )
        settingRow(
            stringResource(R.string.settings_charging_animation), stringResource(R.string.settings_charging_animation_detail),
            settings.chargingEnabled, { onChange(settings.copy(chargingEnabled = it)) }, enabled = settings.animationsEnabled,
        )
        // Five stops, 250 ms apart: the steps DuoPrefs.REVEAL_STEPS_MS allows.
        sliderRow(stringResource(R.string.settings_reveal_ms), settings.revealMs, 500..1500, 3) { onChange(settings.copy(revealMs = it)) }
    }

/**
 * Two panels spaced 12dp apart: an always-open design section, then the collapsible appearance
 * card.
 */
@Composable
fun AppearanceCard(state: MutableState<DuoSettings>, controller: CardController, onChange: (DuoSettings) -> Unit) = Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
    val settings = state.value
    // The ring design (SettingsSectionContent for any kind past 2), then the rest of the look.
    SectionCard(3, settings.designStyle, SettingsCards.isCardEnabled(CardType.APPEARANCE, settings)) {
        // The section's payload is designStyle alone, so the String it returns replaces only that
        // field.
        onChange(settings.copy(designStyle = it as String))
    }
    CardFrame(CardType.APPEARANCE, R.string.section_appearance, controller) {
        // Clock (0), battery (1) and colours (6), in that order.
        Section(CardType.APPEARANCE, 0, state)
        Section(CardType.APPEARANCE, 1, state)
        Section(CardType.APPEARANCE, 6, state)
    }
}

@Composable
fun SimCard(state: MutableState<DuoSettings>, controller: CardController, onChange: (DuoSettings) -> Unit) {
    val settings = state.value
    CardFrame(CardType.SIM, R.string.section_sim, controller) {
        // Each option pairs a stored simDisplay key with its label, and choosing one writes that
        // key, for example "dual".
        optionRow(
            stringResource(R.string.settings_sim_display),
            listOf("auto" to R.string.sim_auto, "single" to R.string.sim_single, "dual" to R.string.sim_dual),
            settings.simDisplay, true,
        ) { onChange(settings.copy(simDisplay = it)) }
        Section(CardType.SIM, 2, state)
    }
}

@Composable
fun SurfacesCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    SectionCard(1, settings, SettingsCards.isCardEnabled(CardType.SURFACES, settings)) { onChange(it as DuoSettings) }

/**
 * The icons card: StockIconsCard over the icons SystemUI reported, searched by
 * label or key (IconFilterPredicate); hiding a stock icon goes through `icon_blacklist` first.
 */
@Composable
fun IconsCard(state: MutableState<DuoSettings>, controller: CardController, onChange: (DuoSettings) -> Unit) {
    val settings = state.value
    val context = LocalContext.current
    // Read once while this card stays composed; the list is not reread on recomposition.
    val icons = remember { StockIconInventory.read(context) }
    val query = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    // Rebuilt on each composition over query, so typing in the field below changes which icons
    // pass.
    val filter: PermissionChecker = IconFilterPredicate(query)
    CardFrame(CardType.ICONS, R.string.section_icons, controller) {
        OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.settings_icon_search)) }, singleLine = true)
        BoxWithConstraints {
            StockIconsCard(
                settings, SettingsCards.isCardEnabled(CardType.ICONS, settings),
                { next -> StockIconBlacklist.apply(context, settings, next, { message.value = it }, onChange) },
                icons.filter { filter.checkPermissions(it.label, it.key) }, true,
            ).invoke(this)
        }
        message.value?.let { Text(it, color = Palette.StatusWarn, style = MaterialTheme.typography.bodySmall) }
        // Icons (3) and notifications (4), below the stock icon list.
        Section(CardType.ICONS, 3, state)
        Section(CardType.ICONS, 4, state)
    }
}

/** The gesture card; its rows can be changed only with the AutoExpand companion [aeInstalled]. */
@Composable
fun ActionsCard(settings: DuoSettings, aeInstalled: Boolean, controller: CardController, onChange: (DuoSettings) -> Unit) =
    GlassPanel(
        Modifier.fillMaxWidth().clickable { controller.toggle(CardType.ACTIONS) },
        RoundedCornerShape(Radii.Card), CardDefaults.cardColors(containerColor = Palette.Card),
    ) {
        // The whole panel, not only a header, toggles this card. Its open state is passed into the
        // gesture card, whose body is invoked with this BoxWithConstraints scope.
        BoxWithConstraints {
            GestureSettingsCard(aeInstalled, settings, controller.isExpanded(CardType.ACTIONS), onChange).invoke(this)
        }
    }

/** One switch per event bit of eventMask: alarm 1, flashlight 2, screenshot 4, unlock 64 (section 2). */
@Composable
fun LiveEventsCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    SectionCard(2, settings, SettingsCards.isCardEnabled(CardType.LIVE_EVENTS, settings)) { onChange(it as DuoSettings) }

@Composable
fun DownloadCard(settings: DuoSettings, controller: CardController, onChange: (DuoSettings) -> Unit) =
    CardFrame(CardType.DOWNLOAD, R.string.section_download, controller) {
        settingRow(
            stringResource(R.string.settings_download_progress), stringResource(R.string.settings_download_progress_detail),
            settings.downloadProgressEnabled, { onChange(settings.copy(downloadProgressEnabled = it)) },
        )
    }

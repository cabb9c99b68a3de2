/*
 * Building blocks for the settings sections: a switch row, a slider that commits once per gesture,
 * a signed-number formatter, a selectable ring-design card and a Canvas preview of the iOS-style
 * icons. The composables take their current values from the caller and report changes through
 * callbacks, and the slider's in-drag position is the only state held here. The icon preview reads
 * positions and sizes straight from DuoSettings, so it redraws whenever the caller passes changed
 * settings.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.settings2.DuoSettings


// The rows and parts the settings sections (SettingsSectionContent) are built from.

val cardPadding = 16.dp
val cardSpacing = 12.dp
val secondaryTextColor = Palette.TextSecondary

@Composable
fun sectionHeader(text: String) = PermissionScreen.sectionHeader(text)

/** A switch row with an optional leading [icon]; [detail] under the title when given. */
@Composable
fun settingRow(
    title: String,
    detail: String?,
    checked: Boolean,
    enabled: Boolean,
    icon: (@Composable () -> Unit)? = null,
    onCheckedChange: (Boolean) -> Any?,
) {
    // A disabled row is drawn at 60% opacity as a whole, with the icon and switch included.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).alpha(if (enabled) 1f else 0.6f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon?.invoke()
        // The weighted text column takes the width left after the icon and switch, so long titles
        // wrap rather than pushing the switch off the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = Palette.TextPrimary, style = MaterialTheme.typography.bodyLarge)
            // Null and empty detail both skip the second line.
            if (!detail.isNullOrEmpty()) Text(detail, color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        Switch(checked = checked, onCheckedChange = { onCheckedChange(it) }, enabled = enabled)
    }
}

/**
 * A labelled slider: it follows the finger locally and reports the value once, when the drag or
 * tap ends, so one gesture is one saved change.
 */
@Composable
fun labeledSlider(
    label: String,
    value: Float,
    onValueChange: (Float) -> Any?,
    range: ClosedFloatingPointRange<Float>,
    steps: Int,
    enabled: Boolean,
) {
    // Keyed on value, so a new saved value from the caller resets the local position, while
    // recompositions during a drag keep it.
    var position by remember(value) { mutableFloatStateOf(value) }
    Column {
        Text(label, color = Palette.TextPrimary, style = MaterialTheme.typography.bodyMedium)
        Slider(
            value = position,
            onValueChange = { position = it },
            valueRange = range,
            steps = steps,
            enabled = enabled,
            onValueChangeFinished = { onValueChange(position) },
        )
    }
}

/** An offset with its sign: "+3", "0", "-3". */
fun formatOffset(value: Int): String = if (value > 0) "+$value" else "$value"

/** One ring design to pick: its preview picture and title, outlined while [selected]. */
@Composable
fun ringDesignOption(title: String, selected: Boolean, enabled: Boolean, previewRes: Int, modifier: Modifier, onSelect: () -> Any?) {
    // Selection widens the border from 1 to 2 dp and switches it to the accent colour. The
    // radio-button role gives the card one-of-many semantics, and padding applied after the border
    // keeps the content inside it.
    Column(
        modifier
            .border(if (selected) 2.dp else 1.dp, if (selected) Palette.Accent else Palette.Border, RoundedCornerShape(Radii.Card))
            .selectable(selected = selected, enabled = enabled, role = Role.RadioButton, onClick = { onSelect() })
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Image(painterResource(previewRes), contentDescription = null, modifier = Modifier.size(56.dp))
        Text(title, color = Palette.TextPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The iOS icons as the user's offsets and scales place them: cell bars, Wi-Fi arcs and the battery,
 * each moved by its offset (percent of its slot) and sized by its scale.
 */
@Composable
fun iosSignalIcon(settings: DuoSettings, modifier: Modifier?) {
    // Outside iosMode the icons are drawn in the off colour.
    val tint = if (settings.iosMode) Palette.TextPrimary else Palette.StatusOff
    Canvas((modifier ?: Modifier).fillMaxWidth().height(36.dp)) {
        val slot = size.width / 3f
        fun place(index: Int, offset: Int, scale: Int, draw: (Float) -> Unit) {
            // The icon side is 60% of the canvas height scaled by the scale percent, and left
            // centres the icon in its slot before shifting it by offset percent of the slot width.
            // With width 300, height 36, scale 100 and offset 10, slot 1 gives unit 21.6, left 100
            // + 50 - 10.8 + 10 = 149.2 and top (36 - 21.6) / 2 = 7.2.
            val unit = size.height * 0.6f * scale / 100f
            val left = slot * index + slot / 2f - unit / 2f + slot * offset / 100f
            translate(left, (size.height - unit) / 2f) { draw(unit) }
        }
        // Four bottom-aligned bars, each u/6 wide and spaced u/4 apart, with heights u/4, u/2,
        // 3u/4 and u.
        place(0, settings.iosCellOffset, settings.iosCellScale) { u ->
            for (i in 0 until 4) drawRect(tint, Offset(i * u / 4f, u - u * (i + 1) / 4f), Size(u / 6f, u * (i + 1) / 4f))
        }
        // Each arc's square is placed so all three share the centre (u/2, u), with radii u/6, u/3
        // and u/2. The 225° start and 90° sweep draw the upward quarter.
        place(1, settings.iosWifiOffset, settings.iosWifiScale) { u ->
            for (i in 1..3) drawArc(tint, 225f, 90f, false, Offset(u / 2f - u * i / 6f, u - u * i / 6f), Size(u * i / 3f, u * i / 3f), style = Stroke(u / 12f))
        }
        place(2, settings.iosBatteryOffset, settings.iosBatteryScale) { u ->
            drawRoundRect(tint, Offset(0f, u / 4f), Size(u * 1.4f, u / 2f), androidx.compose.ui.geometry.CornerRadius(u / 10f), style = Stroke(u / 14f))
            // The fill is inset u/14 on the left, top and bottom, and is 0.9u wide inside the 1.4u
            // body.
            drawRect(tint.copy(alpha = 0.8f), Offset(u / 14f, u / 4f + u / 14f), Size(u * 0.9f, u / 2f - u / 7f))
        }
    }
}


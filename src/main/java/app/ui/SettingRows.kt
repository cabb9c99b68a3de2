/*
 * Builds the settings pages' rows: a switch row, a row of choice chips and a whole-number slider
 * row. Each row draws the value its caller passes in and hands the user's change back through its
 * callback without storing it, so the caller must save the change and recompose for the row to
 * show it. Only the slider keeps local state, which resets whenever the caller's value changes.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** A title and its explanation beside a switch; the switch reports the new checked state. */
@Composable
fun settingRow(title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit, enabled: Boolean = true) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column all the width the switch leaves, so a long subtitle
        // wraps instead of pushing the switch off the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = Palette.TextPrimary, style = MaterialTheme.typography.bodyLarge)
            Text(subtitle, color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        // The switch shows only the checked value it is given, so it moves only after onChange
        // leads the caller to pass the new state back.
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}

/** One chip per option (stored key to label); tapping a chip reports its key. */
@Composable
fun optionRow(title: String, options: List<Pair<String, Int>>, selected: String, enabled: Boolean, onSelect: (String) -> Any?) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(title, color = Palette.TextPrimary, style = MaterialTheme.typography.bodyLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair splits into a stored key and a string resource id; a chip shows as
            // selected when its key equals selected, so duplicate keys would light up together.
            options.forEach { (key, label) ->
                FilterChip(
                    selected = key == selected,
                    onClick = { onSelect(key) },
                    label = { Text(stringResource(label)) },
                    enabled = enabled,
                )
            }
        }
    }
}

/**
 * A labelled slider over whole numbers. It follows the finger locally and reports the rounded
 * value once, when the drag ends, so one drag is one saved change.
 */
@Composable
fun sliderRow(label: String, value: Int, range: IntRange, steps: Int, enabled: Boolean = true, onChange: (Int) -> Unit) {
    // Keying remember on value resets the local position whenever the caller passes a new value,
    // such as the saved result after a drag; during a drag value stays the same, so position
    // follows the finger.
    var position by remember(value) { mutableFloatStateOf(value.toFloat()) }
    Column {
        // Shows the same rounded number the drag will report, so a position of 7.6 reads as 8.
        Text("$label: ${position.roundToInt()}", color = Palette.TextPrimary, style = MaterialTheme.typography.bodyLarge)
        // Steps counts the stops between the two ends, so a range of 0..10 with 9 steps snaps to
        // every whole number from 0 to 10.
        Slider(
            value = position,
            onValueChange = { position = it },
            valueRange = range.first.toFloat()..range.last.toFloat(),
            steps = steps,
            onValueChangeFinished = { onChange(position.roundToInt()) },
            enabled = enabled,
        )
    }
}

package app.controls

import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable

/** The settings' slider: [steps] stops between the ends of [range]; each move reports its value. */
@Composable
fun SettingSlider(
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    steps: Int,
    enabled: Boolean,
    onValueChange: (Float) -> Unit,
) = Slider(value = value, onValueChange = onValueChange, enabled = enabled, valueRange = range, steps = steps)

/** The settings' switch. */
@Composable
fun SettingSwitch(checked: Boolean, enabled: Boolean, onToggle: (Boolean) -> Unit) =
    Switch(checked = checked, onCheckedChange = onToggle, enabled = enabled)

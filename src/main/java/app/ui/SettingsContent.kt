/*
 * Builds one of three Compose settings sections from three untyped fields whose meaning depends on
 * index. Each branch casts subject, payload and callback to the types it needs, so arguments that
 * don't match the chosen index throw ClassCastException when Content runs. The dropdown branch
 * shares one expanded state across all its items. The engine branch reads engineMode from the
 * settings state, renders the current mode, and hands a three-option dropdown to
 * SettingsComponents.dropdownSetting along with a remembered SettingsAction.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R

/**
 * One three-argument body serves three sections, picked by index. Index 0 lists dropdown options,
 * 1 builds the backup section, and any other index builds the engine section. first is never read.
 */
class SettingsContent {
    /**
     * Only 0 and 1 are matched directly, so every other value, including 2 from the three-argument
     * constructor, selects the engine section.
     */
    val index: Int
    /**
     * For index 0 this is the option list, for 1 the primary click action, and otherwise the
     * Context.
     */
    val subject: Any?
    val payload: Any?
    val callback: Any?

    constructor(context: Context, settingsState: MutableState<DuoSettings>, fallbackState: State<String>) {
        // Fixing index at 2 makes this constructor produce only the engine section, with the
        // fallback state kept in callback.
        index = 2
        subject = context
        payload = settingsState
        callback = fallbackState
    }

    /**
     * The parameters arrive as subject, callback, payload, which is not the order the fields are
     * declared in, so callers must pass them in this order.
     */
    constructor(subject: Any?, callback: Function<*>, payload: Any?, index: Int) {
        this.index = index
        this.subject = subject
        this.callback = callback
        this.payload = payload
    }

    @Composable
    fun Content(first: Any?) {
        when (index) {
            0 -> {
                // The cast checks only that subject is a List; a wrong element type fails later,
                // at the casts on each option.
                val options = subject as List<Pair<*, *>>
                val onSelect = callback as (String) -> Any?
                val expanded = payload as MutableState<Boolean>
                run {
                    for (option in options) {
                        // Each option's first and second must be Strings: first is the key given to the click
                        // action, second the label text.
                        val key = option.first as String
                        val label = option.second as String
                        // The action is rebuilt only when onSelect or key changes; it closes the
                        // menu before handing the key on.
                        val onClick = remember(onSelect, key) { { expanded.value = false; onSelect(key); Unit } }
                        // Items appear in list order, and an empty list adds none.
                        DropdownMenuItem({ Text(label) }, onClick)
                    }
                }
            }
            1 -> {
                val onPrimary = subject as () -> Unit
                val onSecondary = callback as () -> Unit
                val status = payload as String
                run {
                    val modifier = Modifier
                    val padded = modifier.padding(16.dp)
                    Column(padded, Arrangement.spacedBy(10.dp), Alignment.Start) {
                    SettingsComponents.sectionHeader(stringResource(R.string.section_backup))
                    val detail = stringResource(R.string.settings_backup_detail)
                    val typography = MaterialTheme.typography
                    Text(detail, style = typography.bodySmall)
                    // Both buttons fill the width of the 16.dp padded column because they use the
                    // plain Modifier rather than padded.
                    Button(onPrimary, modifier.fillMaxWidth(), content = SettingsComponents.backupPrimaryButtonContent)
                    OutlinedButton(onSecondary, modifier.fillMaxWidth(), content = SettingsComponents.backupSecondaryButtonContent)
                    // An empty status adds no line.
                    if (status.length > 0) {
                        Text(status, style = typography.bodySmall)
                    }
                    }
                }
            }
            else -> {
                val context = subject as Context
                val settingsState = payload as MutableState<DuoSettings>
                val fallbackState = callback as State<*>
                run {
                    val padded = Modifier.padding(16.dp)
                    Column(padded, Arrangement.spacedBy(8.dp), Alignment.Start) {
                    val title = stringResource(R.string.engine_title)
                    val typography = MaterialTheme.typography
                    Text(title, color = Palette.TextPrimary, style = typography.titleMedium)
                    // Only "rive" and "canvas" get their own labels; "auto" or any other value
                    // shows the auto label.
                    val engine = settingsState.value.engineMode
                    val current = stringResource(
                        R.string.engine_current,
                        *arrayOf<Any>(
                            if (engine == "rive") {
                                stringResource(R.string.engine_rive)
                            } else if (engine == "canvas") {
                                stringResource(R.string.engine_canvas)
                            } else {
                                stringResource(R.string.engine_auto)
                            },
                        ),
                    )
                    Text(current, color = Palette.TextSecondary)
                    Text(stringResource(R.string.engine_mode_detail), color = Palette.TextSecondary, style = typography.bodySmall)
                    val modeTitle = stringResource(R.string.engine_mode)
                    val autoLabel = stringResource(R.string.engine_auto)
                    // The option keys are the same strings matched by the label choice above, so a
                    // selected key maps back to the right label.
                    val autoOption = Pair("auto", autoLabel)
                    val riveLabel = stringResource(R.string.engine_rive)
                    val riveOption = Pair("rive", riveLabel)
                    val canvasLabel = stringResource(R.string.engine_canvas)
                    val canvasOption = Pair("canvas", canvasLabel)
                    val modeOptions = listOf(*arrayOf(autoOption, riveOption, canvasOption))
                    val selectedMode = settingsState.value.engineMode
                    val modified = SettingStatus.isModified(SettingGroup.ENGINE, settingsState.value)
                    // The action is keyed only on context, so if a different settingsState object
                    // arrives while the context stays the same, the earlier action is still used.
                    val onModeSelected = remember(context) {
                        SettingsAction(settingsState, context)
                    }
                    // selectedMode is passed raw, so an engineMode other than the three keys
                    // matches none of the options.
                    SettingsComponents.dropdownSetting(modeTitle, modeOptions, selectedMode, modified, onModeSelected)
                    Text(stringResource(R.string.engine_auto_note), color = Palette.TextSecondary, style = typography.bodySmall)
                    // The fallback value must be a String; when it is non-empty, it is inserted
                    // into the engine_fallback text and shown in the warning colour.
                    if ((fallbackState.value as String).length > 0) {
                        Text(stringResource(R.string.engine_fallback, *arrayOf<Any>(fallbackState.value as String)), color = Palette.StatusWarn)
                    }
                    }
                }
            }
        }
    }
}

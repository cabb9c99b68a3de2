package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.settings2.DuoSettings
import app.settings2.DuoSettings2
import app.settings2.Orientation
import app.store.SettingsStore
import io.github.gartano.duostatusbar.R

/**
 * Callback whose behavior is chosen by kind. Each kind casts the input to its own type, so a wrong
 * input type throws ClassCastException.
 */
class SettingsAction(
    private val context: Context,
    state: MutableState<*>,
    private val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    private val state = state as MutableState<Any?>

    @Suppress("UNCHECKED_CAST")
    private val settings: MutableState<DuoSettings2>
        get() = state as MutableState<DuoSettings2>

    /**
     * Shorthand for kind 9, which takes an engine key string.
     */
    constructor(current: MutableState<*>, ctx: Context) : this(ctx, current, 9)

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val checked = input as Boolean
                var value = settings.value
                if (!value.locked) {
                    val current = value.batteryMode
                    var mode = "percent"
                    if (!checked) {
                        // Switching off turns "percent" into "auto", and any other mode goes
                        // through fallbackBatteryMode. Switching on always selects "percent".
                        mode = if (current == "percent") "auto" else DuoSettings.fallbackBatteryMode(current)
                    }
                    value = value.copy(batteryMode = mode)
                    DuoSettings.saveCurrentSettings(context, value, Orientation.current(context))
                    context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
                    SettingsStore.publish(context)
                }
                // Runs even when the settings are locked, writing back the unchanged value.
                settings.value = value
            }
            1 -> {
                val checked = input as Boolean
                var value = settings.value
                if (!value.locked) {
                    value = value.copy(compactLayout = checked)
                    DuoSettings.saveCurrentSettings(context, value, Orientation.current(context))
                    context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
                    SettingsStore.publish(context)
                }
                settings.value = value
            }
            // False stores the failure message and true clears it to null.
            2 -> state.value = if (!(input as Boolean)) context.getString(R.string.settings_icons_failed) else null
            3 -> state.value = if (!(input as Boolean)) context.getString(R.string.settings_icons_failed) else null
            4 -> {
                val uri = input as Uri?
                if (uri != null) {
                    // A null uri does nothing and shows no toast.
                    val text = state.value as String
                    // A missing output stream is not reported as a failure.
                    val result = runCatching {
                        context.contentResolver.openOutputStream(uri)?.use { it.write(text.toByteArray()) }
                    }
                    Toast.makeText(
                        context,
                        if (result.isFailure) R.string.settings_log_save_failed else R.string.settings_log_saved,
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
            9 -> {
                val key = input as String
                SettingsCards.applySettings(
                    context,
                    settings,
                    settings.value.copy(useNativeViews = key != "canvas", engine = key),
                )
            }
            else -> {
                val next = input as DuoSettings2
                SettingsCards.applySettings(context, settings, next)
            }
        }
    }
}

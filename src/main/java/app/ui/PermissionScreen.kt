package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings2.DuoSettings
import io.github.gartano.duostatusbar.R

/** Rows of the settings cards: the section header and the gesture action choice. */
object PermissionScreen {
    /** What a gesture can run, by stored key; "no_action" is the hook's "nothing". */
    val GESTURE_ACTIONS = listOf(
        "no_action" to R.string.action_none,
        "expand_notifications" to R.string.action_notifications,
        "expand_quick_settings" to R.string.action_quick_settings,
    )

    @Composable
    fun sectionHeader(text: String) {
        Text(text, color = Palette.TextPrimary, style = MaterialTheme.typography.titleMedium)
    }

    @Composable
    fun choiceRow(label: String, value: String, enabled: Boolean, onChange: (String) -> Unit) =
        optionRow(label, GESTURE_ACTIONS, value, enabled, onChange)
}

/**
 * Sets the gesture action [code] names to the chosen key: 16 to 18 are the ring's tap, double tap
 * and long press, 19 to 21 the indicators' ones.
 */
class PermissionScreenLambda(
    private val onChange: (DuoSettings) -> Unit,
    private val settings: DuoSettings,
    private val code: Int,
) : (String) -> Unit {
    override fun invoke(action: String) = onChange(
        when (code) {
            16 -> settings.copy(tapAction = action)
            17 -> settings.copy(doubleTapAction = action)
            18 -> settings.copy(longPressAction = action)
            19 -> settings.copy(indicatorsTapAction = action)
            20 -> settings.copy(indicatorsDoubleTapAction = action)
            else -> settings.copy(indicatorsLongPressAction = action)
        },
    )
}

package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.settings2.DuoPrefs
import app.settings2.ModuleListKt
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
    fun choiceRow(label: String, value: String, enabled: Boolean, onChange: (String) -> Any?) =
        optionRow(label, GESTURE_ACTIONS, value, enabled, onChange)

    @Composable
    fun settingRow(label: String, detail: String?, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Any?) =
        app.ui.settingRow(title = label, detail = detail, checked = checked, enabled = enabled, onCheckedChange = onChange)

    /**
     * The switch that hides SystemUI's own Wi-Fi, cellular and battery icons (the ring shows them)
     * by writing `icon_blacklist` through the Shizuku shell service. Without Shizuku the user is
     * told so and nothing is written.
     */
    @Composable
    fun hideIconsSection(compact: Boolean) {
        val context = LocalContext.current
        var hidden by remember { mutableStateOf(DuoPrefs.isHideStockIcons(context)) }
        var message by remember { mutableStateOf<String?>(null) }
        settingRow(stringResource(R.string.settings_hide_stock_icons), stringResource(R.string.settings_hide_stock_icons_detail), hidden, compact) { hide ->
            StockIconBlacklist.write(context, hide as Boolean, ModuleListKt.DEFAULT_MODULES, { message = it }) {
                context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).edit().putBoolean("hide_stock_icons", hide).apply()
                hidden = hide
            }
        }
        message?.let { Text(it, color = Palette.StatusWarn, style = MaterialTheme.typography.bodySmall) }
    }
}


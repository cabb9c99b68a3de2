package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.Composable
import app.controls.SettingSwitch
import app.preview.DuoLog
import app.settings2.DuoSettings
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.settings2.StockIconInventory
import app.settings2.UpdateInfo
import io.github.gartano.duostatusbar.hook.DuoMapping
import io.github.gartano.duostatusbar.hook.DuoVisual

/** The app's activity launchers, and the visuals the feature previews show. */
object ComposeActions {
    /** The element as DuoMapping draws it by default. */
    @JvmStatic
    fun create(): DuoVisual = DuoMapping.visual()

    /**
     * DuoMapping.visual with its default mask: a parameter whose bit (in DuoMapping's order) is set
     * keeps its default, the others take the given value: [saver] bit 2; [count] the level (0),
     * Wi-Fi dots (4) and cell dots (5); [percent] bit 3; [off] airplane (6), DND (7) and Wi-Fi (8);
     * [on] charging (1) and Wi-Fi as dots (12). Bits past 8 other than 12 keep their defaults.
     */
    @JvmStatic
    fun visual(saver: Boolean, count: Int, percent: Boolean, off: Boolean, on: Boolean, mask: Int): DuoVisual {
        val d = DuoMapping.visual()
        fun <T> pick(bit: Int, value: T, default: T) = if (mask and (1 shl bit) != 0) default else value
        return DuoMapping.visual(
            level = pick(0, count, d.level), charging = pick(1, on, d.charging), saver = pick(2, saver, d.saver),
            showPercent = pick(3, percent, d.showPercent), rssi = pick(4, count, d.wifiDots), network = pick(5, count, d.cellDots),
            airplane = pick(6, off, d.airplane), dnd = pick(7, off, d.dnd), wifi = pick(8, off, d.wifi),
            density = pick(12, on, d.wifiAsDots),
        )
    }

    /** Opens the Xposed manager (LSPosed), where the module is enabled and scoped. */
    @JvmStatic
    fun launchDefault(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage("org.lsposed.manager")
        if (intent == null) DuoLog.logInfo("Xposed manager not installed") else start(context, intent)
    }

    /** Opens the system's page for this app. */
    @JvmStatic
    fun launchAlternate(context: Context) =
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))

    private fun start(context: Context, intent: Intent) {
        runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            .onFailure { DuoLog.logInfo("no activity for ${intent.action}: ${it.message}") }
    }

    /** A setting's switch, live while the element is on ([DuoSettings.enabled]). */
    @Composable
    @JvmStatic
    fun settingsToggle(settings: DuoSettings, onCheckedChange: (Boolean) -> Unit, checked: Boolean) =
        SettingSwitch(checked, settings.enabled, onCheckedChange)
    /**
     * The stock icons SystemUI reported that [filter] passes (by label or key), each with its hide
     * switch (StockIconsCard, rows gated by [compact]), as the icons card shows them; a change
     * goes through `icon_blacklist` first, and what went wrong is shown under the rows.
     */
    @Composable
    @JvmStatic
    fun settingsItem(settings: DuoSettings, onChange: (DuoSettings) -> Unit, filter: PermissionChecker, enabled: Boolean, compact: Boolean = true) {
        val context = LocalContext.current
        val icons = remember { StockIconInventory.read(context) }
        val message = remember { mutableStateOf<String?>(null) }
        BoxWithConstraints {
            StockIconsCard(
                settings, enabled,
                { next -> StockIconBlacklist.apply(context, settings, next, { message.value = it }, onChange) },
                icons.filter { filter.checkPermissions(it.label, it.key) }, compact,
            ).invoke(this)
        }
        message.value?.let { Text(it, color = Palette.StatusWarn, style = MaterialTheme.typography.bodySmall) }
    }

    /**
     * The settings page's About section, shown while the search [filter] passes its [title] or
     * one of its [keywords]: the About card's content (AboutCardContent) over the given values,
     * the module [loaded] at [loadedAt]; [onCheck] checks for an update, [onInstall] downloads it
     * and [onOpenRelease] installs it.
     */
    @Composable
    @JvmStatic
    fun shellRestart(
        filter: PermissionChecker, title: String, keywords: List<*>, loadedAt: Long, loaded: Boolean,
        updateAvailable: Boolean, canCheck: Boolean, onCheck: () -> Unit, autoCheck: Boolean, onAutoCheck: (Boolean) -> Unit,
        installEnabled: Boolean, onInstall: () -> Unit, status: String, update: UpdateInfo?, onOpenRelease: () -> Unit,
    ) {
        val texts = listOf(title) + keywords.map { it.toString() }
        if (!filter.checkPermissions(*texts.toTypedArray())) return
        val context = LocalContext.current
        HomeCard {
            AboutCardContent(
                loaded, loadedAt, updateAvailable, canCheck, onCheck, autoCheck, onAutoCheck, installEnabled, onInstall,
                status, update, context, onOpenRelease,
            )
        }
    }
}

/*
 * Builds the settings page's pieces from plain values and callbacks: a text filter decides which
 * sections are drawn, and each settings card is dimmed when its settings do not take effect. Every
 * settings section goes through Section, which checks the filter against the section's localized
 * title, keeps one CardControllerImpl per call site and hands it to the card. Whether a card is
 * dimmed comes either from SettingsCards.isCardEnabled on the given settings or from an enabled
 * flag the caller passes. The banners and the backup and diagnostics sections keep no state of
 * their own: they draw what they are given and report taps through their callbacks.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.DuoSettings
import app.settings2.LoadState
import data.CheckResult
import io.github.gartano.duostatusbar.R
import java.text.DateFormat
import java.util.Date

// The pieces statusScreen (the Settings page) draws: search filter, banners, the settings sections
// (the customisation page's cards) and the backup and diagnostics sections.

/** Decides which sections the settings search shows. */
interface SettingsFilter {
    /** Whether any of [texts] matches. */
    fun matches(vararg texts: String): Boolean
}

/** Matches every text while [query] is blank, else the texts that contain it, ignoring case. */
class SearchFilter(private val query: MutableState<String>) : SettingsFilter {
    /**
     * The query is read on each call, so a change to the MutableState shows on the next
     * recomposition. A blank query matches even when no texts are passed. Otherwise the trimmed
     * query is searched, so " ring " becomes "ring" and matches "Ring settings".
     */
    override fun matches(vararg texts: String): Boolean =
        query.value.isBlank() || texts.any { it.contains(query.value.trim(), ignoreCase = true) }
}

/**
 * Each category maps to exactly one card type, and categoryState passes that card type to
 * SettingsCards.isCardEnabled.
 */
enum class SettingsCategory(val card: CardType) { SIM(CardType.SIM), SURFACES(CardType.SURFACES), ICONS(CardType.ICONS) }

/** Whether the category's settings take effect with [settings] (the card is dimmed when not). */
fun categoryState(category: SettingsCategory, settings: DuoSettings): Boolean = SettingsCards.isCardEnabled(category.card, settings)

/** One section: the card, dimmed unless [enabled], shown while the filter matches its [title]. */
@Composable
private fun Section(filter: SettingsFilter, title: Int, enabled: Boolean = true, card: @Composable (CardController) -> Unit) {
    // remember runs before the filter check. The same controller therefore stays alive while the
    // section is filtered out, and it is handed back when the title matches again.
    val controller = remember { CardControllerImpl() }
    // Only the localized title is matched here, unlike the backup and diagnostics sections, which
    // also match their detail text. DimmableCard takes the dimmed flag, which is the inverse of
    // enabled.
    if (filter.matches(stringResource(title))) SettingsCards.DimmableCard(!enabled) { card(controller) }
}

/**
 * enabled keeps its default, so the ring card is never dimmed.
 */
@Composable
fun GeneralSettingsSection(settings: DuoSettings, filter: SettingsFilter, onChange: (DuoSettings) -> Unit) =
    Section(filter, R.string.section_ring) { CustomizeCard(forwardingState(settings, onChange), it, onChange) }

/**
 * The iOS-mode card is never dimmed, and it receives settings and onChange directly rather than
 * through forwardingState.
 */
@Composable
fun LayoutSettingsSection(settings: DuoSettings, filter: SettingsFilter, onChange: (DuoSettings) -> Unit) =
    Section(filter, R.string.section_ios) { IosModeCard(settings, onChange, it) }

/**
 * Dimming is derived from the settings themselves through the APPEARANCE card type, not from a
 * flag the caller passes.
 */
@Composable
fun StyleSettingsSection(settings: DuoSettings, filter: SettingsFilter, onChange: (DuoSettings) -> Unit) =
    Section(filter, R.string.section_appearance, SettingsCards.isCardEnabled(CardType.APPEARANCE, settings)) { AppearanceCard(forwardingState(settings, onChange), it, onChange) }

/**
 * The caller decides whether this card is dimmed; categoryState(SettingsCategory.SIM, settings)
 * gives the value that matches SettingsCards.
 */
@Composable
fun SimSettingsSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, filter: SettingsFilter, enabled: Boolean) =
    Section(filter, R.string.section_sim, enabled) { SimCard(forwardingState(settings, onChange), it, onChange) }

/**
 * Same pattern as the SIM section, but SurfacesCard takes settings directly.
 */
@Composable
fun SurfaceSettingsSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, filter: SettingsFilter, enabled: Boolean) =
    Section(filter, R.string.section_surfaces, enabled) { SurfacesCard(settings, it, onChange) }

/**
 * Same pattern as the SIM section, for the ICONS category.
 */
@Composable
fun IconSettingsSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, filter: SettingsFilter, enabled: Boolean) =
    Section(filter, R.string.section_icons, enabled) { IconsCard(forwardingState(settings, onChange), it, onChange) }

/**
 * installed is only passed on to ActionsCard. Dimming comes from the ACTIONS card type.
 */
@Composable
fun AutoExpandSection(settings: DuoSettings, onChange: (DuoSettings) -> Unit, filter: SettingsFilter, installed: Boolean) =
    Section(filter, R.string.section_actions, SettingsCards.isCardEnabled(CardType.ACTIONS, settings)) { ActionsCard(settings, installed, it, onChange) }

/**
 * The card sits under the animations title and is dimmed according to the ANIMATIONS card type.
 */
@Composable
fun AdvancedSettingsSection(settings: DuoSettings, filter: SettingsFilter, onChange: (DuoSettings) -> Unit) =
    Section(filter, R.string.section_animations, SettingsCards.isCardEnabled(CardType.ANIMATIONS, settings)) { AnimationsCard(settings, it, onChange) }

/** A glass card holding [content] in a padded column. */
@Composable
private fun PageCard(content: @Composable ColumnScope.() -> Unit) =
    GlassPanel(Modifier.fillMaxWidth(), RoundedCornerShape(Radii.Card), CardDefaults.cardColors(containerColor = Palette.Card)) {
        // spacedBy(10.dp) puts a fixed gap between children, while padding(16.dp) keeps content
        // off the panel's rounded edges.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }

@Composable
private fun Detail(text: String) = Text(text, color = Palette.TextSecondary, style = MaterialTheme.typography.bodySmall)

/** Two buttons side by side, each half the width. */
@Composable
private fun ButtonPair(first: Int, onFirst: () -> Unit, second: Int, onSecond: () -> Unit, enabled: Boolean = true) =
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both buttons take weight(1f), so they split the row's width after the 8 dp gap. A single
        // enabled flag governs the pair.
        OutlinedButton(onFirst, Modifier.weight(1f), enabled) { Text(stringResource(first)) }
        OutlinedButton(onSecond, Modifier.weight(1f), enabled) { Text(stringResource(second)) }
    }

/** The module is not running as it should: its state, and what can be done about it. */
@Composable
fun HookStatusBanner(
    state: LoadState,
    refreshing: Boolean,
    onOpenManager: () -> Unit,
    onOpenSettings: () -> Unit,
    onRestart: () -> Unit,
    onHelp: () -> Unit,
    onSaveDiagnostics: () -> Unit,
    onRefresh: () -> Unit,
) = PageCard {
    // The badge shows the load state. The detail line below picks its text from the same state.
    StatusBadge(state)
    // NEVER_LOADED gets its own explanation. Every other state shares the generic banner detail.
    Detail(stringResource(if (state == LoadState.NEVER_LOADED) R.string.home_never_loaded_detail else R.string.status_banner_detail))
    ButtonPair(R.string.status_open_manager, onOpenManager, R.string.status_open_app_info, onOpenSettings)
    ButtonPair(R.string.status_restart_systemui, onRestart, R.string.status_help, onHelp)
    // Only this pair follows refreshing, so saving diagnostics and refreshing are both blocked
    // while a refresh runs; the manager, app-info, restart and help buttons stay usable.
    ButtonPair(R.string.settings_save_dump, onSaveDiagnostics, R.string.status_refresh, onRefresh, enabled = !refreshing)
}

/** The last notice SystemUI left (a fallback it took); refresh, share or dismiss it. */
@Composable
fun NoticeBanner(notice: String, refreshing: Boolean, onRefresh: () -> Unit, onShare: () -> Unit, onDismiss: () -> Unit) =
    HomeCard { FallbackCard(notice, refreshing, onRefresh, onShare, onDismiss) }

/** The stage SystemUI published, with the card that clears it; gone once the request succeeded. */
@Composable
fun StageBanner(stage: Int, applying: Boolean, applied: Boolean, onApply: () -> Unit) {
    // Once applied is true, nothing is composed. The second argument is always false here.
    if (!applied) OverrideCard(stage, false, applying, onApply)
}

/** Export the settings to a file, or import them from one; [message] tells how the last one went. */
@Composable
fun BackupSection(filter: SettingsFilter, message: String, onExport: () -> Unit, onImport: () -> Unit) {
    // Either the section header or its detail text can match. On no match the function returns
    // before PageCard, so the whole card is left out rather than dimmed.
    if (!filter.matches(stringResource(R.string.section_backup), stringResource(R.string.settings_backup_detail))) return
    PageCard {
        PermissionScreen.sectionHeader(stringResource(R.string.section_backup))
        Detail(stringResource(R.string.settings_backup_detail))
        Button(onExport, Modifier.fillMaxWidth()) { Text(stringResource(R.string.settings_backup_export)) }
        OutlinedButton(onImport, Modifier.fillMaxWidth()) { Text(stringResource(R.string.settings_backup_import)) }
        // An empty message draws no line at all, so a blank result does not leave an empty gap.
        if (message.isNotEmpty()) Text(message, color = Palette.TextPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}

/** What SystemUI last reported, the diagnostics dump, the debug log, update notifications and the system check. */
@Composable
fun DiagnosticsSection(
    filter: SettingsFilter,
    status: String,
    snapshot: List<String>,
    lastDumpTime: Long,
    loaded: Boolean,
    rootAllowed: Boolean,
    refreshing: Boolean,
    onSaveDump: () -> Unit,
    notificationsEnabled: Boolean,
    onNotificationsChange: (Boolean) -> Unit,
    checkRunning: Boolean,
    onRunCheck: () -> Unit,
    checkOutput: String,
    checkResult: CheckResult?,
    onDismissResult: () -> Unit,
    exportingLog: Boolean,
    onExportLog: () -> Unit,
) {
    // Same early return as the backup section: the header or the detail text must match, or no
    // card is drawn.
    if (!filter.matches(stringResource(R.string.section_diagnostics), stringResource(R.string.settings_diagnostics_detail))) return
    PageCard {
        PermissionScreen.sectionHeader(stringResource(R.string.section_diagnostics))
        // An empty status is shown as "-" so the line never ends in an empty placeholder.
        Detail(stringResource(R.string.settings_last_status, status.ifEmpty { "-" }))
        // At most the last three snapshot lines are shown. A shorter list shows all of its lines,
        // and an empty one shows none.
        snapshot.takeLast(3).forEach { Detail(it) }
        // Zero or a negative time selects the no-dump text. Otherwise the milliseconds are
        // formatted with the default locale's date and time style.
        Detail(
            if (lastDumpTime > 0L) stringResource(R.string.settings_last_dump, DateFormat.getDateTimeInstance().format(Date(lastDumpTime)))
            else stringResource(R.string.settings_no_dump),
        )
        Detail(stringResource(if (rootAllowed) R.string.settings_root_on else R.string.settings_root_off))
        // Without the module loaded there is no SystemUI to answer the request.
        Button(onSaveDump, Modifier.fillMaxWidth(), enabled = loaded && !refreshing) {
            // While refreshing, the button is disabled and its label switches to the collecting
            // text.
            Text(stringResource(if (refreshing) R.string.settings_collecting else R.string.settings_save_dump))
        }
        // This button depends only on exportingLog, so exporting the log stays possible while the
        // module is not loaded.
        OutlinedButton(onExportLog, Modifier.fillMaxWidth(), enabled = !exportingLog) {
            Text(stringResource(if (exportingLog) R.string.settings_collecting else R.string.settings_export_log))
        }
        // A switch row: onNotificationsChange receives the new checked value.
        settingRow(
            stringResource(R.string.settings_notifications), stringResource(R.string.settings_notifications_detail),
            notificationsEnabled, onNotificationsChange,
        )
        // Disabled while checkRunning, which keeps a second check from starting before the first
        // one finishes.
        OutlinedButton(onRunCheck, Modifier.fillMaxWidth(), enabled = !checkRunning) {
            Text(stringResource(if (checkRunning) R.string.settings_checking else R.string.settings_check_now))
        }
        // The whole result block depends on checkResult. checkOutput is shown whenever a result
        // exists, even if that output is empty.
        if (checkResult != null) {
            Text(stringResource(if (checkResult.ok) R.string.settings_check_ok else R.string.settings_check_failed, checkResult.summary),
                color = Palette.TextPrimary, style = MaterialTheme.typography.bodyMedium)
            Detail(checkOutput)
            // Only onDismissResult is called here; clearing checkResult to hide the block is left
            // to the caller.
            TextButton(onDismissResult) { Text(stringResource(R.string.notice_dismiss)) }
        }
    }
}

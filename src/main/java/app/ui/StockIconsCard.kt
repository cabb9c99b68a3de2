/*
 * Builds the icons card: a hide-other-icons switch, one switch for each stock icon, wifi glyph and
 * cell dots switches, then PermissionScreen.hideIconsSection. The fixed switches send changes
 * through StyleUpdateLambda with the numbers 1, 2 and 3. Each stock icon row uses
 * StockIconToggleLambda with the full icon list and its own item. Every row reads its checked
 * state from the settings snapshot the card was built with.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.preview.StockIconToggleLambda
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.StockIconItem
import io.github.gartano.duostatusbar.R

internal class StockIconsCard(
    private val settings: DuoSettings,
    private val enabled: Boolean,
    private val onChange: (DuoSettings) -> Unit,
    private val icons: List<StockIconItem>,
    private val compact: Boolean,
) : BoxWithConstraintsContent {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            PermissionScreen.sectionHeader(stringResource(R.string.section_icons))
            // This switch and the wifi glyph and cell dots switches below are gated by enabled.
            PermissionScreen.settingRow(
                label = stringResource(R.string.settings_hide_other_icons),
                detail = stringResource(R.string.settings_hide_other_icons_detail),
                checked = settings.hideOtherIcons,
                enabled = enabled,
                onChange = StyleUpdateLambda(onChange, settings, 1),
            )
            // An empty icon list replaces the per-icon rows with a note, while the other switches
            // still show.
            if (icons.isEmpty()) {
                Text(
                    text = stringResource(R.string.settings_stock_icons_empty),
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                Text(
                    text = stringResource(R.string.settings_stock_icons_detail),
                    style = MaterialTheme.typography.bodySmall,
                )
                // For every row, the hiddenStockIcons text is split again by DuoPrefs.splitCsv,
                // and the row is checked when the result contains item.key. These rows are enabled
                // by compact, not by enabled.
                icons.forEach { item ->
                    PermissionScreen.settingRow(
                        label = item.label,
                        detail = null,
                        checked = DuoPrefs.splitCsv(settings.hiddenStockIcons).toSet().contains(item.key),
                        enabled = compact,
                        onChange = StockIconToggleLambda(onChange, settings, icons, item, 3),
                    )
                }
            }
            PermissionScreen.settingRow(
                label = stringResource(R.string.settings_show_wifi_glyph),
                detail = stringResource(R.string.settings_show_wifi_glyph_detail),
                checked = settings.showWifiGlyph,
                enabled = enabled,
                onChange = StyleUpdateLambda(onChange, settings, 2),
            )
            PermissionScreen.settingRow(
                label = stringResource(R.string.settings_show_cell_dots),
                detail = stringResource(R.string.settings_show_cell_dots_detail),
                checked = settings.showCellDots,
                enabled = enabled,
                onChange = StyleUpdateLambda(onChange, settings, 3),
            )
            // hideIconsSection receives compact, the same flag that gates the stock icon rows.
            PermissionScreen.hideIconsSection(compact)
        }
    }
}

/*
 * Wraps a single home camera switch in a padded column, passing checked, enabled and onChange
 * straight to PermissionScreen.settingRow. The card keeps no state of its own, so the switch shows
 * the checked value it was built with until the card is built again with a new value.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.github.gartano.duostatusbar.R

internal class HomeCameraCard(
    private val checked: Boolean,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Any?,
) : BoxWithConstraintsContent {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // Padding comes from SettingsDimens.cardPadding rather than the fixed 16 dp used by the
        // other cards.
        Column(
            modifier = Modifier.padding(SettingsDimens.cardPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            PermissionScreen.settingRow(
                label = stringResource(R.string.home_camera),
                detail = stringResource(R.string.home_camera_detail),
                checked = checked,
                enabled = enabled,
                onChange = onChange,
            )
        }
    }
}

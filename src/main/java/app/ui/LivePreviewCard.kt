package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import app.preview.StatusBarPreview
import io.github.gartano.duostatusbar.R

/**
 * Card with a heading, detail text, the live status-bar preview and a note. It is drawn with a
 * factor of 1.0 when enabled and 0.45 when disabled. It stays in the layout in both states.
 * [style] is the ring design ("old" or "new"), [animationName] the ring's middle style, and
 * [onClick] gets the preview's percent switch.
 */
class LivePreviewCard(
    @JvmField val enabled: Boolean,
    @JvmField val style: String,
    @JvmField val animationName: String,
    @JvmField val onClick: (Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            Modifier.padding(SettingsDimens.cardPadding).alpha(if (enabled) 1.0f else 0.45f),
            verticalArrangement = Arrangement.spacedBy(SettingsDimens.sectionSpacing),
        ) {
            Text(stringResource(R.string.home_live_preview), style = MaterialTheme.typography.bodyLarge)
            Text(stringResource(R.string.home_live_preview_detail), color = Palette.detailText, style = MaterialTheme.typography.bodySmall)
            StatusBarPreview(
                height = 180,
                riveRes = if (style == "old") R.raw.duo_old else R.raw.duo,
                style = animationName,
                onToggle = onClick,
                enabled = enabled,
            )
            Text(stringResource(R.string.home_live_preview_note), color = Palette.noteText, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/*
 * Supplies composable button contents: each instance keeps a fixed index and, when invoked in a
 * composable scope, emits that index's content. Indices 0 to 27 emit localized string labels, with
 * index 21 adding an icon. Any other index renders GlassEdgeFades, so its caller must pass a
 * Backdrop; any other argument, null included, makes the cast throw.
 */
package app.preview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.kyant.backdrop.Backdrop

import io.github.gartano.duostatusbar.R

import app.ui.GlassEdgeFades

/** Button label contents, picked by [index]; any other index draws the glass edge fades over a backdrop. */
class ButtonLambda(val index: Int) {
    /**
     * backdrop is read only by the else branch; every label branch ignores it.
     */
    @Composable
    operator fun invoke(backdrop: Any?) {
        // The index never changes, so an instance emits the same branch on every recomposition.
        // Several indices share a label, for example 1 and 11, 4 and 16, 8 and 9, 12 and 14.
        when (index) {
            0 -> Text(stringResource(R.string.preview_replay))
            1 -> Text(stringResource(R.string.status_open_manager))
            2 -> Text(stringResource(R.string.report_ticket_copy))
            3 -> Text(stringResource(R.string.report_ticket_share))
            4 -> Text(stringResource(R.string.module_health_contact))
            5 -> Text(stringResource(R.string.report_follow_telegram))
            6 -> Text(stringResource(R.string.report_new))
            7 -> Text(stringResource(R.string.report_open_issue))
            8 -> Text(stringResource(R.string.settings_icons_grant))
            9 -> Text(stringResource(R.string.settings_icons_grant))
            10 -> Text(stringResource(R.string.notice_dismiss))
            11 -> Text(stringResource(R.string.status_open_manager))
            12 -> Text(stringResource(R.string.status_restart_systemui))
            13 -> Text(stringResource(R.string.settings_save_dump))
            14 -> Text(stringResource(R.string.status_restart_systemui))
            15 -> Text(stringResource(R.string.module_health_reboot))
            16 -> Text(stringResource(R.string.module_health_contact))
            17 -> Text(stringResource(R.string.settings_position_reset))
            18 -> Text(stringResource(R.string.settings_backup_replace))
            19 -> Text(stringResource(R.string.settings_backup_cancel))
            20 -> Text(stringResource(R.string.settings_update_download))
            // These three elements emit as siblings into the invoking layout scope, so a row scope
            // such as Material Button content places the 20dp icon, the 8dp gap and the text side
            // by side.
            21 -> {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services announce only the following text.
                Icon(
                    painter = painterResource(R.drawable.ic_paypal),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.settings_donate))
            }
            22 -> Text(stringResource(R.string.settings_update_download))
            23 -> Text(stringResource(R.string.settings_download_open_phdp))
            24 -> Text(stringResource(R.string.settings_download_simulate))
            25 -> Text(stringResource(R.string.settings_update_install))
            26 -> Text(stringResource(R.string.settings_backup_export))
            // Index 27 is the last label, so 28 and above, and any negative index, reach the
            // backdrop branch.
            27 -> Text(stringResource(R.string.settings_backup_import))
            else -> GlassEdgeFades(backdrop as Backdrop)
        }
    }
}

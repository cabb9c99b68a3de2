/*
 * Picks a label string from variant and loading, then shows it as Text in a row slot unless the
 * composer allows skipping. Variants 0, 2 and 3 share one loading label, and any variant outside 0
 * to 3 falls to the check labels.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import io.github.gartano.duostatusbar.R

class ButtonLabel(
    @JvmField val variant: Int,
    @JvmField val loading: Boolean,
) : Function3<Any?, Any?, Any?, Any?> {
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as RowScope
        val composer = composerArg as Composer
        val changed = changedArg as Int
        val label = when (variant) {
            0 -> if (loading) R.string.settings_collecting else R.string.fallback_telegram
            1 -> if (loading) R.string.settings_override_clearing else R.string.settings_override_clear
            2 -> if (loading) R.string.settings_collecting else R.string.settings_report_bug
            3 -> if (loading) R.string.settings_collecting else R.string.settings_export_log
            else -> if (loading) R.string.settings_checking else R.string.settings_check_now
        }
        // The label is chosen before the skip test, but only the running branch uses it.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
            @Suppress("UNCHECKED_CAST")
            (@Composable { Text(stringResource(label)) } as (Composer, Int) -> Unit)(composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}

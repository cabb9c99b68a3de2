/*
 * Lays out the About card inside the caller's column: a header, a line saying when the module last
 * loaded, update controls, an optional download status line, an install button or a no-APK note
 * depending on the update info, an app-info button and a version line. It holds no state of its
 * own. Every enabled flag, text and click handler comes from the caller, which owns the update
 * logic.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.settings2.UpdateInfo
import io.github.gartano.duostatusbar.R

/** Content of the About card: module load status, update controls and the app version. */
@Composable
fun ColumnScope.AboutCardContent(
    moduleLoaded: Boolean,
    loadedTimestamp: Long,
    updateAvailable: Boolean,
    canCheckUpdates: Boolean,
    onToggle: () -> Unit,
    checkUpdatesEnabled: Boolean,
    onCheckUpdates: (Boolean) -> Unit,
    installEnabled: Boolean,
    onInstall: () -> Unit,
    apkStatus: String,
    apkInfo: UpdateInfo?,
    context: Context,
    onOpenLog: () -> Unit,
) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        PermissionScreen.sectionHeader(stringResource(R.string.section_about))
        // The load time is shown only when the module is loaded and the timestamp is positive. A
        // loaded module whose timestamp is 0 still gets the never-loaded text.
        val loadedMsg = if (moduleLoaded && loadedTimestamp > 0) {
            stringResource(R.string.settings_module_loaded, formatTime(loadedTimestamp))
        } else {
            stringResource(R.string.settings_module_never)
        }
        Text(loadedMsg, style = MaterialTheme.typography.bodySmall)
        CardDivider()
        // This button is disabled whenever an update is already known. Otherwise it is enabled
        // only if the module is loaded or checks are allowed. For example, updateAvailable false,
        // moduleLoaded false and canCheckUpdates true gives an enabled button.
        Button(
            onClick = onToggle,
            modifier = Modifier.fillMaxWidth(),
            enabled = !updateAvailable && (moduleLoaded || canCheckUpdates),
        ) { Text(stringResource(R.string.settings_check_updates)) }
        settingRow(
            title = stringResource(R.string.settings_check_updates),
            subtitle = stringResource(R.string.settings_check_updates_detail),
            checked = checkUpdatesEnabled,
            onChange = { onCheckUpdates(it) },
        )
        // The positional arguments map to onClick, modifier and enabled, in that order.
        Button(onInstall, Modifier.fillMaxWidth(), installEnabled) {
            Text(stringResource(R.string.settings_update_download))
        }
        // An empty status string hides the line instead of leaving a blank gap in the spacing.
        if (apkStatus.isNotEmpty()) Text(apkStatus, style = MaterialTheme.typography.bodySmall)
        // With no update info nothing is shown. Info whose sha256 is blank or only whitespace
        // shows the no-APK note in place of the button.
        when {
            apkInfo == null -> {}
            apkInfo.sha256.isBlank() -> Text(
                stringResource(R.string.settings_update_no_apk),
                style = MaterialTheme.typography.bodySmall,
            )
            else -> OutlinedButton(onClick = onOpenLog, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.settings_update_install))
            }
        }
        OutlinedButton(onClick = { openAppInfo(context) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.settings_app_info))
        }
        // The version text is a literal here rather than read from the installed package.
        Text(stringResource(R.string.settings_version, "2.1.1"), style = MaterialTheme.typography.bodySmall)
    }
}

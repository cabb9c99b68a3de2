package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.kyant.backdrop.Backdrop
import io.github.gartano.duostatusbar.R

@Composable
internal fun RowScope.ReportSendLabel(sending: MutableState<Boolean>) {
    // Reading sending.value here recomposes the label when a send starts or ends.
    Text(stringResource(if (sending.value) R.string.report_sending else R.string.report_send))
}

@Composable
internal fun RowScope.RootAccessLabel(checking: MutableState<Boolean>) {
    // The label follows checking.value, so it switches while the root check runs.
    Text(stringResource(if (checking.value) R.string.settings_root_checking else R.string.settings_root_allow))
}

@Composable
internal fun ScreenContent(backdrop: Backdrop, screen: MutableState<NavPage>) {
    Box(Modifier.fillMaxSize()) {
        // Each NavPage value has its own branch. SETTINGS is the only screen drawn here with its
        // own way back.
        when (screen.value) {
            NavPage.HOME -> HomeScreen()
            NavPage.CUSTOMIZATION -> SettingsCards.CustomizationScreen()
            NavPage.REPORT -> ReportContent(Modifier.fillMaxSize())
            NavPage.SETTINGS -> Box(Modifier.fillMaxSize()) {
                // The settings screen comes first so the back button is drawn on top of it.
                statusScreen(Modifier.fillMaxSize(), false)
                // Back always returns to HOME; statusBarsPadding keeps the button clear of the
                // status bar.
                IconButton(
                    onClick = { screen.value = NavPage.HOME },
                    modifier = Modifier.statusBarsPadding().padding(screenEdgePadding).align(Alignment.TopStart),
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        }
    }
}

package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A progress spinner centred in [modifier]; [small] makes it fit inside a button. */
@Composable
fun ButtonSpinner(modifier: Modifier, small: Boolean) {
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier.size(if (small) 18.dp else 40.dp),
            strokeWidth = if (small) 2.dp else 4.dp,
        )
    }
}

// Stand-in for androidx.activity.compose.rememberLauncherForActivityResult (activity-compose is not
// served): the launcher starts the contract's intent for a result on the activity in LocalContext,
// and the activity's onActivityResult hands the parsed answer to the latest onResult.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ActivityResultLauncher<I> {
    val activity = LocalContext.current as ComponentActivity
    val currentOnResult = rememberUpdatedState(onResult)
    val requestCode = remember(activity) { activity.nextRequestCode() }
    DisposableEffect(activity, requestCode, contract) {
        activity.resultCallbacks[requestCode] = { resultCode, data -> currentOnResult.value(contract.parseResult(resultCode, data)) }
        onDispose { activity.resultCallbacks.remove(requestCode) }
    }
    return remember(activity, requestCode, contract) {
        object : ActivityResultLauncher<I>() {
            override fun launch(input: I) {
                activity.startActivityForResult(contract.createIntent(activity, input), requestCode)
            }
        }
    }
}

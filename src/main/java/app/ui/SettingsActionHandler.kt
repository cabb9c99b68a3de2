/*
 * Runs root, settings-override and update work off the main thread and reports the results through
 * Compose `MutableState` holders. Each helper does its work on `Dispatchers.IO`, then, back in the
 * caller's context, clears its busy flag and sets a result or message. `LaunchBlock` is the single
 * launchable block: its `mode` picks the helper, and its three untyped states are cast to the
 * types that helper expects, so the order in which a caller passes them matters.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.settings2.ShellActionCoroutine
import app.settings2.UpdateChecker
import app.settings2.UpdateInfo
import app.store.SettingsStore
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The same message state carries both the success and the failure text. The busy flag is cleared
 * only after `result` is set.
 */
private suspend fun rootCheck(context: Context, result: MutableState<Boolean?>, rootChecking: MutableState<Boolean>, genericError: MutableState<String?>) {
    val available = withContext(Dispatchers.IO) { RootCheckTask(context) }
    result.value = available
    rootChecking.value = false
    genericError.value = context.getString(
        if (available) R.string.settings_root_result_ok else R.string.settings_root_result_failed,
    )
}

/**
 * After the shell action, the setting is read back to check the result. Only a read-back of null
 * (unset, out of range or unreadable) counts as success and triggers the broadcast and publish.
 * Any value from 0 to 2 still present flags that root is needed and shows the manual shell
 * command.
 */
private suspend fun resetOverride(context: Context, resetting: MutableState<Boolean>, stageOverride: MutableState<Int?>, resetOverrideNeedsRoot: MutableState<Boolean>) {
    withContext(Dispatchers.IO, ShellActionCoroutine(2, null, 2) as suspend CoroutineScope.() -> Any?)
    resetting.value = false
    stageOverride.value = readStageOverride(context)
    if (stageOverride.value == null) {
        context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
        SettingsStore.publish(context)
    } else {
        resetOverrideNeedsRoot.value = true
        Toast.makeText(
            context,
            context.getString(R.string.settings_override_failed, "adb shell settings delete global duo_statusbar_stage"),
            Toast.LENGTH_LONG,
        ).show()
    }
}

// Stage override from global settings; null when unset, out of range or unreadable.
private fun readStageOverride(context: Context): Int? =
    try {
        // A missing key yields the default -1, which becomes null. Only 0, 1 and 2 pass, so a
        // stored 3 or -5 is also treated as unset.
        Settings.Global.getInt(context.contentResolver, "duo_statusbar_stage", -1).takeIf { it >= 0 && it < 3 }
    } catch (e: Throwable) {
        null
    }

private suspend fun checkUpdate(context: Context, updateChecking: MutableState<Boolean>, updateMessage: MutableState<String?>, availableUpdate: MutableState<UpdateInfo?>) {
    // A null result means the fetch failed. In that case `availableUpdate` is left unchanged.
    val info = withContext(Dispatchers.IO) { UpdateChecker.fetchLatest() }
    updateChecking.value = false
    if (info == null) {
        updateMessage.value = context.getString(R.string.settings_update_failed)
        return
    }
    // Compares against the fixed string 2.1.1. Only a strictly newer version stores the update
    // info; an equal or older one shows the up-to-date message.
    if (UpdateChecker.isNewer(info.version, "2.1.1")) {
        availableUpdate.value = info
        updateMessage.value = context.getString(R.string.settings_update_available, info.version)
    } else {
        updateMessage.value = context.getString(
            R.string.settings_update_uptodate,
            "2.1.1",
        )
    }
}

/**
 * The coroutine ToggleAction launches for its buttons: [mode] 0 is the root check, 1 clears the
 * stage override, 2 checks for an update; each gets the three states in its own order.
 */
@Suppress("UNCHECKED_CAST")
class LaunchBlock(
    private val context: Context,
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val third: MutableState<*>,
    continuation: kotlin.coroutines.Continuation<*>?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Modes 0 and 1 are matched exactly, and any other value, such as 5, runs the update check.
     * The casts are unchecked, so passing the states in the wrong order is not caught by the
     * compiler.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (mode) {
        0 -> rootCheck(context, first as MutableState<Boolean?>, second as MutableState<Boolean>, third as MutableState<String?>)
        1 -> resetOverride(context, first as MutableState<Boolean>, second as MutableState<Int?>, third as MutableState<Boolean>)
        else -> checkUpdate(context, first as MutableState<Boolean>, second as MutableState<String?>, third as MutableState<UpdateInfo?>)
    }
}

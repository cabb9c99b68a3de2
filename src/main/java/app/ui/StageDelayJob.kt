package app.ui

import app.settings2.ShellActionCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StageDelayJob {

    /** Reboots through the root shell; false when root was refused or the command failed. */
    suspend fun run(): Boolean =
        withContext(Dispatchers.IO, ShellActionCoroutine(2, null, 4) as suspend CoroutineScope.() -> Any?) as Boolean

    /**
     * True only for positive values; zero and negatives give false.
     */
    suspend fun hasLabel(value: Int) = value > 0
}

package app.ui

import app.settings2.ShellActionCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StageDelayJob {

    suspend fun run() {
        withContext(Dispatchers.IO, ShellActionCoroutine(2, null, 4) as suspend CoroutineScope.() -> Any?)
    }

    /**
     * True only for positive values; zero and negatives give false.
     */
    suspend fun hasLabel(value: Int) = value > 0
}

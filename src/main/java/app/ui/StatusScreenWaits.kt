package app.ui

import android.content.Context
import app.settings2.DuoPrefs

/** Waits on what SystemUI reports back. */
object StatusScreenWaits {
    /** SystemUI loaded the module again: its last-load stamp is newer. */
    const val LOADED_AGAIN = 60

    /** SystemUI reported a status: the newest status-history line is newer. */
    const val REPORTED_AGAIN = 56

    /**
     * Waits [delayMs], then tells whether SystemUI has [code] (LOADED_AGAIN or REPORTED_AGAIN) since
     * [since] (ms since the epoch): true means it has restarted and nothing more need be done.
     */
    @JvmStatic
    fun waitForCondition(context: Context, since: Long, delayMs: Long, code: Int): Boolean {
        if (delayMs > 0L) Thread.sleep(delayMs)
        return when (code) {
            LOADED_AGAIN -> DuoPrefs.getLastLoad(context) > since
            else -> DuoPrefs.getStatusHistory(context).lastOrNull()?.substringBefore(' ')?.toLongOrNull()?.let { it > since } ?: false
        }
    }
}

// Stand-in for androidx.work.ForegroundInfo and Logger (WorkManager is not served): the
// notification a worker runs in the foreground with, and the library's logger (to android.util.Log).
package androidx.work

import android.app.Notification
import android.util.Log

class ForegroundInfo(val notificationId: Int, val notification: Notification, val foregroundServiceType: Int = 0)

open class Logger {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val instance = Logger()

        @JvmStatic fun get(): Logger = instance
    }
}

fun Logger.warning(tag: String, message: String) {
    Log.w(tag, message)
}

fun Logger.error(tag: String, message: String, throwable: Throwable) {
    Log.e(tag, message, throwable)
}

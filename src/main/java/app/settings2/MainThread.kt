package app.settings2

import android.os.Handler
import android.os.Looper

/** The main-thread handler, and the Shizuku shell service once its connection has published it. */
object MainThread {
    val handler = Handler(Looper.getMainLooper())

    /** Null until the Shizuku user service is connected. */
    @Volatile
    var service: IShellService? = null

    /** Whether the Shizuku shell service is connected. */
    fun isAvailable(): Boolean = service != null
}

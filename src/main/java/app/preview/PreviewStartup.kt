package app.preview

import android.app.Application

/** Process-wide preview setup, installed once by the Application before anything else runs. */
class PreviewStartup private constructor() {

    /** The application the preview runs in; null until [install]. */
    @Volatile var application: Application? = null
        private set

    /** A second call in the same process changes nothing. */
    fun install(app: Application) {
        if (application != null) return
        application = app
        DuoLog.logInfo("preview installed in ${app.packageName}")
    }

    companion object {
        @JvmField val instance = PreviewStartup()
    }
}

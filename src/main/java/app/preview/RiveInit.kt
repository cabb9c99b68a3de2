package app.preview

import android.content.Context
import app.rive.runtime.kotlin.core.RendererType
import app.rive.runtime.kotlin.core.Rive

/** Rive's one-time setup before the first preview view: false (and logged) when it fails. */
object RiveInit {
    @Volatile
    private var ready: Boolean? = null

    @JvmStatic
    fun ensure(context: Context): Boolean = ready ?: synchronized(this) {
        ready ?: runCatching { Rive.init(context.applicationContext, RendererType.Canvas) }
            .onFailure { DuoLog.logWarn("Rive init failed: ${it.javaClass.simpleName}: ${it.message}") }
            .isSuccess.also { ready = it }
    }
}

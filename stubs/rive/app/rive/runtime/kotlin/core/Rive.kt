// Stand-in for Rive's runtime entry (app.rive.runtime.kotlin.core.Rive): the real init loads the
// native renderer before the first view; the stand-in has no native part and only records it.
package app.rive.runtime.kotlin.core

import android.content.Context

object Rive {
    /** The renderer chosen by the last init; null before any. */
    var defaultRenderer: RendererType? = null
        private set

    fun init(context: Context, defaultRenderer: RendererType = RendererType.Rive) {
        this.defaultRenderer = defaultRenderer
    }
}

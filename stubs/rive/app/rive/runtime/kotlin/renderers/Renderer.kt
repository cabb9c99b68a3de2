// Stand-in for Rive's renderer base (app.rive.runtime.kotlin.renderers; a native worker in the
// real library): it only keeps whether it is playing.
package app.rive.runtime.kotlin.renderers

import app.rive.runtime.kotlin.core.RendererType

abstract class Renderer(val type: RendererType, val trace: Boolean) {
    var isPlaying: Boolean = false
        private set

    fun start() { isPlaying = true }

    fun stop() { isPlaying = false }
}

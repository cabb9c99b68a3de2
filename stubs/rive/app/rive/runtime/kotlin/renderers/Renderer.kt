// Stand-in for Rive's renderer base (app.rive.runtime.kotlin.renderers; a native worker in the
// real library): it only keeps whether it is playing.
package app.rive.runtime.kotlin.renderers

import app.rive.runtime.kotlin.core.RendererType

abstract class Renderer(val type: RendererType, val trace: Boolean) {
    var isPlaying: Boolean = false
        private set

    fun start() { isPlaying = true }

    fun stop() { isPlaying = false }

    /** Whether the view's surface is attached to this renderer. */
    var isAttached: Boolean = false

    /** Whether the native renderer object exists (between [make] and [delete]). */
    var hasCppObject: Boolean = false
        private set

    fun make() { hasCppObject = true }

    fun delete() {
        stop()
        hasCppObject = false
    }

    /** One frame: the stand-in draws nothing and advances nothing. */
    open fun draw() {}

    open fun advance(elapsed: Float) {}
}

/*
 * Wraps a Rive animation view so that, whenever its texture surface becomes available or is
 * destroyed, an active native renderer is detached, stopped and its worker drained before the base
 * class handles the surface. Failures in either step are only logged and never block the callback.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.SurfaceTexture
import app.rive.runtime.kotlin.RiveAnimationView
import app.preview.DuoLog

private class GuardedRiveView(builder: RiveAnimationView.Builder) : RiveAnimationView(builder) {

    // Stops an active renderer and drains the native worker before the surface changes.
    private fun awaitCanvasWorker() {
        val canvas = renderer ?: return
        // Does nothing unless a native object exists and the renderer is attached or playing.
        if (!canvas.hasCppObject || !(canvas.isAttached || canvas.isPlaying)) return
        canvas.isAttached = false
        runCatching { canvas.stop() }.onFailure {
            DuoLog.debug("rive stop before surface release: ${it.javaClass.simpleName}: ${it.message}")
        }
        runCatching {
            // Logs success only when both gate calls return; any exception is logged at debug
            // level instead.
            CanvasWorkerGate().let { gate ->
                gate.make()
                gate.delete()
            }
            DuoLog.writeLine("Rive worker drained before surface release")
        }.onFailure {
            DuoLog.debug("rive worker drain: ${it.javaClass.simpleName}: ${it.message}")
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Drains before super, so the base class sees the surface only after rendering has
        // stopped.
        awaitCanvasWorker()
        super.onSurfaceTextureAvailable(surface, width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        awaitCanvasWorker()
        return super.onSurfaceTextureDestroyed(surface)
    }
}

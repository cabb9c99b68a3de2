/*
 * Applies a DuoVisual to a Rive view. When disabled, it stops the renderer and returns. Otherwise
 * it pushes the visual only when it differs from the last one pushed, records it and restarts the
 * renderer. With no binding yet, nothing is recorded, so a later call can still push the visual.
 */
package app.preview

import android.os.Handler
import app.rive.runtime.kotlin.RiveAnimationView
import androidx.compose.runtime.MutableState
import io.github.gartano.duostatusbar.hook.DuoBinding
import io.github.gartano.duostatusbar.hook.DuoVisual

internal class RiveVisualUpdater(
    private val enabled: Boolean,
    private val bindingState: MutableState<DuoBinding?>,
    private val visual: DuoVisual,
    private val lastVisualState: MutableState<DuoVisual?>,
    private val handler: Handler,
    private val hideTask: Runnable,
) : (RiveAnimationView) -> Unit {
    override fun invoke(view: RiveAnimationView) {
        val binding = bindingState.value
        if (!enabled) {
            // A failing renderer stop is ignored.
            runCatching { view.artboardRenderer?.stop() }
            return
        }
        val current = binding
        val last = lastVisualState.value
        // The check uses equals, so an equal visual pushed earlier causes no push or restart.
        if (current != null && visual != last) {
            current.pushVisual(visual)
            lastVisualState.value = visual
            restartRenderer(view, handler, hideTask)
        }
    }
}

/*
 * Applies one DuoVisual to a Rive view. The visual goes to the binding only when it differs from
 * the last one pushed, and a nonzero offset is reset to zero. If either changed, the renderer may
 * restart. A visible event restarts it and starts the hide timer again. Restarting is skipped when
 * the event goes from visible to hidden.
 */
package app.preview

import android.os.Handler
import app.rive.runtime.kotlin.RiveAnimationView
import io.github.gartano.duostatusbar.hook.DuoBinding
import io.github.gartano.duostatusbar.hook.DuoVisual
import androidx.compose.runtime.MutableState

internal class RiveVisualSync(
    private val bindingState: MutableState<DuoBinding?>,
    private val lastVisualState: MutableState<DuoVisual?>,
    private val visual: DuoVisual,
    private val translationXState: MutableState<Float>,
    private val handler: Handler,
    private val hideTask: Runnable,
    private val durationMs: Long,
    private val scheduleHide: Runnable,
) : (RiveAnimationView) -> Unit {
    override fun invoke(view: RiveAnimationView) {
        val binding = bindingState.value
        val previous = lastVisualState.value
        // A null previous visual counts as the event not being visible.
        val wasEventVisible = previous?.eventVisible == true
        val isEventVisible = visual.eventVisible
        var needsRestart = false

        if (binding != null && visual != previous) {
            binding.pushVisual(visual)
            lastVisualState.value = visual
            needsRestart = true
        }

        if (0f != translationXState.value) {
            translationXState.value = 0f
            // Zero times the density is always zero pixels.
            view.translationX = 0f * view.resources.displayMetrics.density
            needsRestart = true
        }

        // With no visual pushed yet, a reset offset alone does not restart the renderer.
        if (needsRestart && lastVisualState.value != null) {
            if (isEventVisible) {
                restartRenderer(view, handler, hideTask)
                if (durationMs > 0L) {
                    // Removing before posting leaves one pending hide, timed from now.
                    handler.removeCallbacks(scheduleHide)
                    handler.postDelayed(scheduleHide, durationMs)
                }
            } else if (!wasEventVisible) {
                restartRenderer(view, handler, hideTask)
            }
        }
    }
}

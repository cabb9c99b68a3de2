/*
 * Builds the Rive view from a context through setupRive with the stored artboard id and a null
 * last argument, and saves it in riveViewState before returning it.
 */
package app.preview

import android.content.Context
import app.rive.runtime.kotlin.RiveAnimationView
import androidx.compose.runtime.MutableState

internal class RiveViewFactory(
    private val assetState: MutableState<RiveAnimationView?>,
    private val artboardId: Int,
    private val riveViewState: MutableState<RiveAnimationView?>,
) : (Context) -> RiveAnimationView {
    override fun invoke(ctx: Context): RiveAnimationView {
        val riveView = setupRive(ctx, assetState, artboardId, null)
        riveViewState.value = riveView
        return riveView
    }
}

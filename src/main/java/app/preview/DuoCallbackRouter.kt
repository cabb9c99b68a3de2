/*
 * Puts the binding that DuoBinder builds from a Rive view-model instance into Compose state, and
 * hands a Rive error message to a waiting thread. DuoCallbackRouter is a function object that
 * passes each instance it gets, together with its view, to bindDuoBindingFromDefaultNode.
 */
package app.preview

import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.ViewModelInstance
import io.github.gartano.duostatusbar.hook.DuoBinder
import io.github.gartano.duostatusbar.hook.DuoBinding
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import androidx.compose.runtime.MutableState

internal fun bindDuoBindingFromDefaultNode(
    bindingState: MutableState<DuoBinding?>,
    rivView: RiveAnimationView,
    vm: ViewModelInstance,
) {
    val f = rivView.file
    // The lock is null when the view has no file loaded, and DuoBinder gets that null as it is.
    bindingState.value = DuoBinder.bind(vm, f?.lock)
}

/** A preview view's view-model callback (PreviewTask's poll hands it the instance): binds the element to it. */
class DuoCallbackRouter(
    private val bindingState: MutableState<DuoBinding?>,
    private val view: RiveAnimationView,
) : (ViewModelInstance) -> Unit {
    override fun invoke(vm: ViewModelInstance) = bindDuoBindingFromDefaultNode(bindingState, view, vm)
}

internal fun onPreviewRiveErrorMessage(errorHolder: AtomicReference<String?>, errorLatch: CountDownLatch, out: String) {
    // The message is stored before the count-down, so a thread released from await on the latch
    // reads it.
    errorHolder.set(out)
    errorLatch.countDown()
}

/*
 * Carries a one-shot next-frame action as a pre-draw listener; DuoIconHost.onNextFrameFinish uses
 * the shared fired flag and listener reference to run it once and remove this listener.
 */
package io.github.gartano.duostatusbar.hook

import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

/** Finishes the pending next-frame action on the first pre-draw pass. */
class PendingPreDrawListener(
    private val fired: Ref.BooleanRef,
    private val listener: Ref.ObjectRef<ViewTreeObserver.OnPreDrawListener?>,
    private val view: View,
    private val action: () -> Unit,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        DuoIconHost.onNextFrameFinish(fired, listener, view, action)
        // Returning true lets the pending frame draw after the action has run.
        return true
    }
}

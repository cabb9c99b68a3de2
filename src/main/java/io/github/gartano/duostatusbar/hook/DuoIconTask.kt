package io.github.gartano.duostatusbar.hook

import android.view.View
import functions.ComposableSlot

// Runs one of the icon host's view updates, chosen by [pass].
class DuoIconTask(
    private val dot: kotlin.jvm.internal.s_2,
    private val tv: kotlin.jvm.internal.w_2,
    private val root: View,
    private val dotColorFn: ComposableSlot,
    private val pass: Int,
) : Runnable {
    override fun run() {
        // Any pass other than 0 or 1, negatives included, falls through to finishOnView.
        when (pass) {
            0 -> DuoIconHost.applyToView(dot, tv, root, dotColorFn)
            1 -> DuoIconHost.reapplyToView(dot, tv, root, dotColorFn)
            else -> DuoIconHost.finishOnView(dot, tv, root, dotColorFn)
        }
    }
}

/*
 * Wraps a single DuoIconHost call as a Runnable so it can be run later, handing it the same dot
 * and text Ref holders each time.
 */
package io.github.gartano.duostatusbar.hook

import android.view.View
import kotlin.jvm.internal.Ref

// Runs one of the icon host's view updates, chosen by [pass].
class DuoIconTask(
    private val dot: Ref.BooleanRef,
    private val tv: Ref.ObjectRef<*>,
    private val root: View,
    private val dotColorFn: () -> Any?,
    private val pass: Int,
) : Runnable {
    override fun run() {
        // Only 0 and 1 pick a specific pass; any other value, negative ones included, runs
        // finishOnView.
        when (pass) {
            0 -> DuoIconHost.applyToView(dot, tv, root, dotColorFn)
            1 -> DuoIconHost.reapplyToView(dot, tv, root, dotColorFn)
            else -> DuoIconHost.finishOnView(dot, tv, root, dotColorFn)
        }
    }
}

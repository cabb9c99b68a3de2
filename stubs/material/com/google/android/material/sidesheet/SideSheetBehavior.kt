// Stand-in for Material Components' SideSheetBehavior (not served): the members its setState
// lambda calls (merged into the hook's ImageConsumerRunnable). Settling moves the sheet straight
// to the state's place at the parent's end edge instead of animating it there.
package com.google.android.material.sidesheet

import android.view.View
import java.lang.ref.WeakReference

class SideSheetBehavior<V : View> {
    /** The sheet, once laid out. */
    @JvmField var viewRef: WeakReference<V>? = null

    var state: Int = STATE_HIDDEN
        private set

    fun startSettling(child: View, state: Int, isReleasingView: Boolean) {
        val parentWidth = (child.parent as? View)?.width ?: return
        val left = if (state == STATE_EXPANDED) parentWidth - child.width else parentWidth
        child.offsetLeftAndRight(left - child.left)
        this.state = state
    }

    companion object {
        const val STATE_EXPANDED = 3
        const val STATE_HIDDEN = 5
    }
}

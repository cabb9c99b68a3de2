// Stand-in for Material Components' BottomSheetBehavior (not served): the member its deferred
// settle runnable calls (merged into app.preview.PreviewTask). Settling moves the sheet straight
// to the state's place at the parent's bottom edge instead of animating it there; with no peek
// height kept, any state but expanded sits at the bottom edge.
package com.google.android.material.bottomsheet

import android.view.View

class BottomSheetBehavior<V : View> {
    var state: Int = STATE_HIDDEN
        private set

    fun startSettling(child: View, state: Int, isReleasingView: Boolean) {
        val parentHeight = (child.parent as? View)?.height ?: return
        val top = if (state == STATE_EXPANDED) maxOf(0, parentHeight - child.height) else parentHeight
        child.offsetTopAndBottom(top - child.top)
        this.state = state
    }

    companion object {
        const val STATE_EXPANDED = 3
        const val STATE_HIDDEN = 5
    }
}

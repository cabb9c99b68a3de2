// Stand-in for androidx.constraintlayout's ConstraintLayout and ConstraintSet (not served): the
// layout a constraint-set resource inflates to, and the set that clones its children's layout
// params by id (what app.layout.ViewOffsetHelper, the layout-state reader, calls). The stand-in
// layout places its children at its padded top-start.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

open class ConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(paddingLeft, paddingTop, paddingLeft + child.measuredWidth, paddingTop + child.measuredHeight)
        }
    }
}

class ConstraintSet {
    private val constraints = HashMap<Int, ViewGroup.LayoutParams>()

    /** Takes a copy of each child's layout params, keyed by the child's id. */
    fun clone(layout: ConstraintLayout) {
        constraints.clear()
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            check(child.id != -1) { "All children of ConstraintLayout must have ids to use ConstraintSet" }
            constraints[child.id] = ViewGroup.LayoutParams(child.layoutParams)
        }
    }
}

// Stand-in for androidx.coordinatorlayout's CoordinatorLayout (not served): the parent that lays
// its children out at its padded top-start, and the Behavior base whose onLayoutChild a child's
// behavior (app.layout.ViewOffsetBehavior) overrides. Only the members those call.
package androidx.coordinatorlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class CoordinatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) onLayoutChild(getChildAt(i), layoutDirection)
    }

    /** Lays [child] out at the padded start edge (the right one in RTL) and top, at its measured size. */
    fun onLayoutChild(child: View, layoutDirection: Int) {
        val left = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) width - paddingRight - child.measuredWidth else paddingLeft
        child.layout(left, paddingTop, left + child.measuredWidth, paddingTop + child.measuredHeight)
    }

    abstract class Behavior<V : View> {
        /** True when the behavior laid [child] out itself. */
        open fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean = false
    }
}

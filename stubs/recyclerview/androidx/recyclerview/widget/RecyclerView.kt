// Stand-in for androidx.recyclerview (not served): RecyclerView as a plain ViewGroup, and
// GapWorker's prefetch Task with the fields app.ui.SortComparator kind 4 orders by (GapWorker's
// task comparator). Only the called members.
package androidx.recyclerview.widget

import android.content.Context
import android.view.ViewGroup

open class RecyclerView(context: Context) : ViewGroup(context) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}

class GapWorker {
    class Task {
        @JvmField var immediate: Boolean = false
        @JvmField var viewVelocity: Int = 0
        @JvmField var distanceToItem: Int = 0
        @JvmField var view: RecyclerView? = null
    }
}

/*
 * Holds the attached requester nodes and asks each one, in list order, to bring the given bounds
 * into view, waiting for each suspending call to finish before the next.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.bringintoview

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.relocation.bringIntoView
import androidx.compose.runtime.collection.MutableVector

class RequesterRegistry {
    /**
     * Starts with backing storage for 16 entries and a size of 0.
     */
    val requesters = MutableVector<RequesterNode?>(arrayOfNulls<RequesterNode?>(16), 0)

    suspend fun bringIntoView(bounds: Rect?) {
        val registered = this.requesters
        val nodes = registered.content
        val count = registered.size
        for (i in 0 until count) {
            val node = nodes[i] as RequesterNode
            node.bringIntoView { bounds }
        }
    }
}

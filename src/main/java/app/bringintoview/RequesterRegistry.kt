package app.bringintoview

import geometry.Bounds
import routines.Routines
import vectors.GrowableArray

class RequesterRegistry {
    /**
     * Starts with room for 16 requesters; each node appears at most once.
     */
    val requesters = GrowableArray<RequesterNode?>(arrayOfNulls<RequesterNode?>(16))

    suspend fun bringIntoView(bounds: Bounds?) {
        val registered = this.requesters
        val nodes = registered.content
        val count = registered.size
        for (i in 0 until count) {
            val node = nodes[i] as RequesterNode
            // Requests run one after another; each node receives the same bounds.
            Routines.bringIntoView(node, SwitchAction(0, bounds))
        }
    }
}

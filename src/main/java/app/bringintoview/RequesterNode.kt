/*
 * Keeps a modifier node listed in its registry while it is attached. Attach removes the node and
 * then adds it again, so it appears once, at the end. Detach removes it.
 */
package app.bringintoview

import androidx.compose.ui.Modifier

class RequesterNode : Modifier.Node() {
    var requester: RequesterRegistry? = null

    override val shouldAutoInvalidate: Boolean get() = false

    override fun onAttach() {
        val parent = requester
        parent?.requesters?.remove(this)
        parent?.requesters?.add(this)
        requester = parent
    }

    override fun onDetach() {
        val parent = requester
        parent?.requesters?.remove(this)
    }
}

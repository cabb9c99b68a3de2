@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")
package app.channel

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.SharedFlowImpl

class SlotRemovalHandle(
    @JvmField val owner: SharedFlowImpl<*>,
    @JvmField val position: Long,
    @JvmField val item: Any?,
    @JvmField val continuation: CancellableContinuationImpl<*>
) : DisposableHandle {
    // Frees this handle's buffer slot if it still occupies it.
    override fun dispose() {
        synchronized(owner) {
            val lo = owner.o()
            // Positions below owner.o() have already left the buffer, so there is nothing to free.
            if (position >= lo) {
                val lstBuffer = owner.k!!
                // Masking indexes a ring buffer whose size must be a power of two. For example,
                // size 8 and position 13 give index 5.
                val mask = (lstBuffer.size - 1).toLong()
                val item = lstBuffer[(mask and position).toInt()]
                // The identity check skips slots that have since been reused by another item.
                if (item === this) {
                    setBufferAt(lstBuffer, position, NO_VALUE)
                    owner.j()
                }
            }
        }
    }
}

// SharedFlowImpl keeps head, buffer and cleanupTailLocked private (Emitter.dispose reaches them from
// inside the class); no public member does the same, so they are reached by reflection.
private fun SharedFlowImpl<*>.o(): Long =
    SharedFlowImpl::class.java.getDeclaredMethod("getHead").also { it.isAccessible = true }.invoke(this) as Long

@Suppress("UNCHECKED_CAST")
private val SharedFlowImpl<*>.k: Array<Any?>?
    get() = SharedFlowImpl::class.java.getDeclaredField("buffer").also { it.isAccessible = true }.get(this) as Array<Any?>?

private fun SharedFlowImpl<*>.j() {
    SharedFlowImpl::class.java.getDeclaredMethod("cleanupTailLocked").also { it.isAccessible = true }.invoke(this)
}

// The library's private ring-buffer store (SharedFlow.kt setBufferAt).
private fun setBufferAt(buffer: Array<Any?>, index: Long, item: Any?) {
    buffer[index.toInt() and (buffer.size - 1)] = item
}

package app.channel

class SlotRemovalHandle(
    @JvmField val owner: f8.c0_2<*>,
    @JvmField val position: Long,
    @JvmField val item: Any?,
    @JvmField val continuation: c8.g_2<*>
) : c8.j0_2 {
    // Frees this handle's buffer slot if it still occupies it.
    override fun a() {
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
                    f8.d0_2.c(lstBuffer, position, f8.d0_2.a)
                    owner.j()
                }
            }
        }
    }
}

/*
 * Exposes an iterator, char sequence, array or iterable as a sequence, choosing the cast by kind
 * 0, 1, 2 or otherwise.
 */
package app.core

import kotlin.text.iterator

class IterableSource(val kind: Int, val source: Any?) : Sequence<Any?> {
    override fun iterator(): Iterator<*> {
        val current = source
        when (kind) {
            0 -> return current as Iterator<*>
            1 -> return (current as CharSequence).iterator()
            2 -> return (current as Array<*>).iterator()
        }
        // Any kind besides 0-2 lands here, so a non-Iterable source throws ClassCastException.
        val iter = current as Iterable<*>
        return iter.iterator()
    }
}

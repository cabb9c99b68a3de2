/*
 * Pairs a source sequence with a transformer, and every iterator() call returns a new
 * TransformingIterator over it.
 */
package app.core


class TransformingSequence(val source: Sequence<Any?>, val transformer: (Any?) -> Any?) : Sequence<Any?> {
    override fun iterator(): Iterator<*> {
        return TransformingIterator(this)
    }
}

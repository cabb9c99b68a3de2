package app.core

import functions.OneArgFunction

class TransformingSequence(val source: LazySequence, val transformer: OneArgFunction) : LazySequence {
    override fun iterator(): Iterator<*> {
        // Each call returns a new iterator, and elements are transformed lazily as they are read.
        return TransformingIterator(this)
    }
}

package app.core

/** [TransformingSequence]'s iterator: the source's elements, each through the transformer as it is read. */
class TransformingIterator(sequence: TransformingSequence) : Iterator<Any?> {
    private val source = sequence.source.iterator()
    private val transformer = sequence.transformer

    override fun hasNext(): Boolean = source.hasNext()

    override fun next(): Any? = transformer(source.next())
}

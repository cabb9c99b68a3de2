// Stand-in for androidx.work.Data and workDataOf (WorkManager is not served): the key-value
// payload handed to a worker, reported as its progress, or returned as its output.
package androidx.work

class Data(private val values: Map<String, Any?>) {
    val keyValueMap: Map<String, Any?> get() = values

    fun getString(key: String): String? = values[key] as? String

    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    override fun equals(other: Any?) = other is Data && other.values == values

    override fun hashCode() = values.hashCode()

    override fun toString() = "Data $values"

    companion object {
        @JvmField val EMPTY = Data(emptyMap())
    }
}

fun workDataOf(vararg pairs: Pair<String, Any?>): Data = Data(mapOf(*pairs))

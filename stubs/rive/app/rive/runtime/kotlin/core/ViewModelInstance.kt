// Stand-in for Rive's view-model instance (app.rive.runtime.kotlin.core; native in the real
// library): it keeps every property a caller asks for by path, with the value last set.
package app.rive.runtime.kotlin.core

class ViewModelInstance(val name: String) {
    private val properties = LinkedHashMap<String, ViewModelProperty<*>>()

    /** The properties asked for so far, by path, with their current values. */
    val values: Map<String, Any?> get() = properties.mapValues { it.value.value }

    @Suppress("UNCHECKED_CAST")
    private fun <P : ViewModelProperty<*>> property(path: String, make: () -> P): P =
        properties.getOrPut(path, make) as P

    fun getNumberProperty(path: String) = property(path) { ViewModelNumberProperty() }
    fun getBooleanProperty(path: String) = property(path) { ViewModelBooleanProperty() }
    fun getStringProperty(path: String) = property(path) { ViewModelStringProperty() }
    fun getTriggerProperty(path: String) = property(path) { ViewModelTriggerProperty() }
}

abstract class ViewModelProperty<T>(initial: T) {
    open var value: T = initial
}

class ViewModelNumberProperty : ViewModelProperty<Float>(0f)
class ViewModelBooleanProperty : ViewModelProperty<Boolean>(false)
class ViewModelStringProperty : ViewModelProperty<String>("")

/** A trigger's value counts how often it fired. */
class ViewModelTriggerProperty : ViewModelProperty<Int>(0) {
    fun trigger() { value = value + 1 }
}

package result

/**
 * Outcome of an operation, one base for both ends (app.settings2's SuccessResult and ErrorResult):
 * an error or null, warnings, and the values it produced or extra details.
 */
abstract class OperationResult<out T> {
    abstract val error: String?
    abstract val warnings: List<String>
    open val values: Map<String, T>? get() = null
    open val extras: Map<String, String>? get() = null
}

/*
 * A failed OperationResult carrying an error message and warnings, which default to empty.
 */
package app.settings2

import result.OperationResult

data class ErrorResult(
    override val error: String,
    override val warnings: List<String> = emptyList(),
) : OperationResult<Nothing>() {
    /**
     * Errors never carry extras.
     */
    override val extras: Map<String, String>?
        get() = null

    override fun toString(): String = "Error(error=$error, warnings=$warnings)"
}

/*
 * Reports a restore outcome as a restored count, warnings and an optional error.
 */
package app.settings2

data class BackupRestoreResult(
    val restored: Int,
    val warnings: List<String>,
    val error: String?,
)

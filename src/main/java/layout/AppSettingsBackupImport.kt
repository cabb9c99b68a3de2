package layout

/** How an import ended: [rejectCode] null when [applied] of the backup's [items] values were written. */
data class AppSettingsBackupImport(val rejectCode: String?, val items: Int, val applied: Int)

package app.preview

/**
 * As a data class, equality compares ok, reason and blockedYoung.
 */
data class RestartOutcome(val ok: Boolean, val reason: String, val blockedYoung: Boolean)

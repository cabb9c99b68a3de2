package data

/** Outcome of the system check the diagnostics section runs: whether it passed, and what it found. */
data class CheckResult(val ok: Boolean, val summary: String)

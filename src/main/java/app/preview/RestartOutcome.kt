/*
 * Holds a restart attempt's result, its reason text and a blockedYoung flag.
 */
package app.preview

data class RestartOutcome(@JvmField val ok: Boolean, @JvmField val reason: String, @JvmField val blockedYoung: Boolean)

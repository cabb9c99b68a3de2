package app.ui

import app.settings2.DuoSettings

/**
 * Toggle callback that builds the settings handed to onUpdate.
 */
class SettingsToggleAction(
    @JvmField val onUpdate: (DuoSettings) -> Unit,
    @JvmField val settings: DuoSettings,
    @JvmField val forceApply: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        var s = settings
        // Turning on without forceApply passes the settings through unchanged. Only turning off,
        // or a forced apply, rewrites them.
        if (!enabled || forceApply) {
            // The two copies differ only in two booleans, enabled and iosMode, swapped between
            // branches.
            s = if (enabled) {
                s.copy(enabled = false, iosMode = true)
            } else {
                s.copy(enabled = true, iosMode = false)
            }
        }
        onUpdate.invoke(s)
    }
}

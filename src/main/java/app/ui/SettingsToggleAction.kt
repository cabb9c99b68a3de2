package app.ui

import app.settings2.DuoSettings2

/**
 * Toggle callback that builds the settings handed to onUpdate.
 */
class SettingsToggleAction(
    @JvmField val onUpdate: t7.c_2,
    @JvmField val settings: DuoSettings2,
    @JvmField val forceApply: Boolean,
) : t7.c_2 {
    override fun invoke(enabledArg: Any?): Any? {
        val enabled = enabledArg as Boolean
        var s = settings
        // Turning on without forceApply passes the settings through unchanged. Only turning off,
        // or a forced apply, rewrites them.
        if (!enabled || forceApply) {
            // The two copies differ only in two booleans: the first argument and the one after the
            // two false flags near the end. The values are swapped between branches.
            s = if (enabled) {
                DuoSettings2.copyWith(
                    s, false, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false,
                    null, null, null, null, null, null, null, false, null, null, false, false, false, null, null,
                    false, 0, null, null, false, false, 0, false, false, true, 0, 0, 0, 0, 0, 0, null, false, false,
                    -2, 523775
                )
            } else {
                DuoSettings2.copyWith(
                    s, true, false, false, 0, 0, 0, false, 0, false, false, 0, false, false, false, false,
                    null, null, null, null, null, null, null, false, null, null, false, false, false, null, null,
                    false, 0, null, null, false, false, 0, false, false, false, 0, 0, 0, 0, 0, 0, null, false, false,
                    -2, 523775
                )
            }
        }
        onUpdate.invoke(s)
        return g7.o_2.a
    }
}

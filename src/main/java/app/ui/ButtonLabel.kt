package app.ui

import io.github.gartano.duostatusbar.R

/**
 * Label for one of several action buttons. The variant picks a pair of strings, and loading swaps
 * in the in-progress text.
 */
class ButtonLabel(
    @JvmField val variant: Int,
    @JvmField val loading: Boolean,
) : t7.f_2 {
    override fun b(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as y.p0
        val composer = composerArg as u0.p_2
        val changed = changedArg as Int
        // Variants 0, 2 and 3 share the collecting text while loading. Any variant outside 0..3
        // falls back to the checking / check-now pair.
        val label = when (variant) {
            0 -> if (loading) R.string.settings_collecting else R.string.fallback_telegram
            1 -> if (loading) R.string.settings_override_clearing else R.string.settings_override_clear
            2 -> if (loading) R.string.settings_collecting else R.string.settings_report_bug
            3 -> if (loading) R.string.settings_collecting else R.string.settings_export_log
            else -> if (loading) R.string.settings_checking else R.string.settings_check_now
        }
        if (composer.N(changed and 1, (changed and 0x11) != 16)) {
            r0.o3_2.b(
                a.a_2.Z(label, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0,
                null, composer, 0, 0, 262142
            )
        } else {
            composer.Q()
        }
        return g7.o_2.a
    }
}

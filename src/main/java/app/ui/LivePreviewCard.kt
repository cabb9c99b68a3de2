package app.ui

import components.LabeledToggle
import io.github.gartano.duostatusbar.R

/**
 * Card with a heading, detail text, an animated toggle and a note. It is drawn with a factor of
 * 1.0 when enabled and 0.45 when disabled. It stays in the layout in both states.
 */
class LivePreviewCard(
    @JvmField val enabled: Boolean,
    @JvmField val style: String,
    @JvmField val animationName: String,
    @JvmField val onClick: t7.c_2
) : t7.f_2 {
    override fun b(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as y.t_2
        val composer = composerArg as u0.p_2
        val changed = changedArg as Int
        // Only emit the card when its inputs changed; otherwise skip the group
        if (composer.N(changed and 1, (changed and 0x11) != 16)) {
            val padded = androidx.compose.foundation.layout.b_2.h(g1.o_2.a, SettingsDimens.cardPadding)
            val modifier = k5.r_2.h(padded, if (enabled) 1.0f else 0.45f)
            val measurePolicy = y.q_2.a(y.i.g(SettingsDimens.sectionSpacing), g1.c_2.p, composer, 6)
            val hashCode = composer.T.hashCode()
            val locals = composer.l()
            val materialized = g1.a_2.c(modifier, composer)
            val constructor = e2.h_2.b
            composer.Y()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.i0()
            }
            u0.w_2.w(measurePolicy, e2.h_2.e, composer)
            u0.w_2.w(locals, e2.h_2.d, composer)
            val setHash = e2.h_2.f
            // Runs when a node is first inserted or when the stored hash no longer matches the
            // current one.
            if (composer.S || composer.K() != hashCode) {
                a7.a_2.t(hashCode, composer, hashCode, setHash)
            }
            u0.w_2.w(materialized, e2.h_2.c, composer)
            val typography = r0.s3_2.a
            r0.o3_2.b(
                a.a_2.Z(R.string.home_live_preview, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0,
                (composer.j(typography) as r0.r3_2).j, composer, 0, 0, 131070
            )
            val detail = a.a_2.Z(R.string.home_live_preview_detail, composer)
            val detailStyle = (composer.j(typography) as r0.r3_2).l
            r0.o3_2.b(
                detail, null, Palette.detailText, 0L, null, 0L, 0L, 0, false, 0, 0,
                detailStyle, composer, 384, 0, 131066
            )
            LabeledToggle.render(
                null, 180, 0, if (style == "old") R.raw.duo_old else R.raw.duo,
                animationName, onClick, enabled, null, composer, 48
            )
            val note = a.a_2.Z(R.string.home_live_preview_note, composer)
            val noteStyle = (composer.j(typography) as r0.r3_2).l
            r0.o3_2.b(
                note, null, Palette.noteText, 0L, null, 0L, 0L, 0, false, 0, 0,
                noteStyle, composer, 384, 0, 131066
            )
            composer.p(true)
        } else {
            composer.Q()
        }
        return g7.o_2.a
    }
}

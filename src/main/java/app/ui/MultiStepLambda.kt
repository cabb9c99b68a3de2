package app.ui

import android.graphics.Typeface
import android.text.Spannable
import components.StateLambda

/**
 * Four unrelated bodies in one class. The variant decides how target, extra and the three
 * arguments are cast, and any variant above 2 runs the span branch.
 */
class MultiStepLambda(
    @JvmField val target: Any?,
    @JvmField val variant: Int,
    @JvmField val extra: Any?,
) : t7.f_2 {
    override fun b(first: Any?, second: Any?, third: Any?): Any? {
        when (variant) {
            0 -> {
                val menuProps = target as List<*>
                val default = extra as String
                val scope = first as y.p0
                val composer = second as u0.p_2
                val changed = third as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    // Shows the e of the first entry whose d equals default. With no match, or a
                    // null e, the default string itself is shown.
                    val match = menuProps.firstOrNull { (it as g7.g_2).d == default } as g7.g_2?
                    val label = match?.e as String? ?: default
                    r0.o3_2.b(label, null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.Q()
                }
                return g7.o_2.a
            }
            1 -> {
                val requested = target as u0.w0_2
                val flag = extra as u0.w0_2
                val backdrop = first as x6.a_2
                val composer = second as u0.p_2
                val changed = third as Int
                var modifier = androidx.compose.foundation.layout.c_2.d(
                    androidx.compose.foundation.layout.b_2.i(
                        g1.a_2.a(androidx.compose.foundation.layout.c_2.c(g1.o_2.a, 1.0f), y.w0_2(0)),
                        SettingsDimens.barPadding, 7
                    ),
                    80f
                )
                // Scale is 1.015 while flag is true, and the modifier is only wrapped when the
                // scale differs from 1.
                val scale = if (flag.value as Boolean) 1.015f else 1.0f
                if (scale != 1.0f || scale != 1.0f) {
                    modifier = androidx.compose.ui.graphics.a_2.c(modifier, scale, scale, 0.0f, null, 524284)
                }
                val pressed = flag.value as Boolean
                val page = requested.value as NavPage
                val empty = u0.l_2.a
                val requestedChanged = composer.f(requested)
                var onSelect = composer.K()
                if (requestedChanged || onSelect == empty) {
                    onSelect = StateLambda(requested, 12)
                    composer.f0(onSelect)
                }
                val selectHandler = onSelect as t7.c_2
                var onPress = composer.K()
                // onPress captures only flag, so it is made once. onSelect is remade when the
                // requested state object changes.
                if (onPress == empty) {
                    onPress = StateLambda(flag, 13)
                    composer.f0(onPress)
                }
                NavigationBar.render(
                    modifier, backdrop, pressed, page, selectHandler, onPress as t7.c_2, composer,
                    ((changed shl 3) and 0x70) or 0x30000
                )
            }
            2 -> {
                val body = target as v.e0_2
                val state = extra as z1.d_2
                val down = first as y1.s_2
                val current = second as y1.s_2
                val slop = third as m1.b_2
                body.A = 0L
                // Events rejected by body.u leave body.z, the channel and state untouched.
                if (body.u.invoke(down) as Boolean) {
                    // body.z ensures the channel is created and the coroutine launched only once,
                    // on the first accepted event.
                    if (!body.z) {
                        if (body.x == null) {
                            body.x = s5.f_2.a(Int.MAX_VALUE, 6, null)
                        }
                        body.z = true
                        c8.z_2.t(body.Q0(), null, null, v.d0_2(body, null), 3)
                    }
                    s3.f_2.a(state, down, 0L)
                    val packed = m1.b_2.d(current.c, slop.a)
                    val channel = body.x
                    if (channel != null) {
                        channel.w(v.m_2(packed))
                    }
                }
                return g7.o_2.a
            }
            else -> {
                val buffer = target as Spannable
                val tracker = extra as x2.c_2
                val style = first as p2.g0_2
                val start = second as Int
                val end = third as Int
                val family = style.f
                // A missing weight uses t2.k_2.f, a missing style 0 and a missing synthesis 65535.
                val weight = style.c ?: t2.k_2.f
                val fontStyle = style.d
                val st = if (fontStyle != null) fontStyle.a else 0
                val synthesis = style.e
                val ta = if (synthesis != null) synthesis.a else 65535
                val platform = tracker.d
                val typedValue = (platform.e as t2.e_2).b(family, weight, st, ta)
                val typeface: Typeface
                if (typedValue !is t2.r_2) {
                    // Results that are not t2.r_2 are wrapped together with the previous
                    // platform.j and stored back on it.
                    val holder = s5.u_2(typedValue, platform.j)
                    platform.j = holder
                    typeface = holder.d as Typeface
                } else {
                    typeface = typedValue.d as Typeface
                }
                // Exclusive-exclusive means text inserted at either edge of the range does not
                // take this typeface.
                buffer.setSpan(s2.b_2(1, typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return g7.o_2.a
    }
}

package app.preview

import app.ui.HomeHeader
import app.ui.MainScreen
import app.ui.MainScreenContent
import app.ui.NoticeBanner
import app.ui.Palette
import app.ui.SettingsCards
import app.ui.SettingsCardsList
import app.ui.SettingsScreen
import app.compose.state.z1_2
import io.github.gartano.duostatusbar.R
import r0.o3_2
import r0.x0_2
import v.v0_2

// Merged lambda bodies selected by [id]: composable content, saver functions and
// coroutine-context folds.
class ComposeLambda(val id: Int) : t7.e_2 {

  /**
   * The tag is ignored; only id selects the body, so two instances with the same id behave the
   * same.
   */
  constructor(tag: Int, id: Int) : this(id)

  /**
   * Ids 0 to 28 have their own branch; any other id, including a negative one, takes the last
   * branch and expects a p2.n0_2 in second.
   */
  override fun c(first: Any?, second: Any?): Any? = when (id) {
    0 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      // The second argument is false only when the low two bits of changed are 2, e.g. changed =
      // 6; for 3 or 0 it is true. Content is emitted only when N returns true, otherwise Q is
      // called.
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        MainScreen(0, composer)
      } else {
        composer.Q()
      }
      Unit
    }
    1 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        r0.g3_2.a(
          androidx.compose.foundation.layout.c_2.c, null, (composer.j(r0.l0_2.a) as r0.k0_2).n, 0L,
          0.0f, 0.0f, ContentLambdas.surfaceContent, composer, 12582918, 122,
        )
      } else {
        composer.Q()
      }
      Unit
    }
    2 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        HomeHeader(false, composer, 48)
      } else {
        composer.Q()
      }
      Unit
    }
    3 -> {
      // Returns two values: position.a.g() and whether the held orientation equals Vertical.
      val position = second as z1_2
      h7.k_2.K(arrayOf<Any>(position.a.g(), position.f.value as v0_2 == v0_2.Vertical))
    }
    // Returns second unchanged; first is ignored.
    4 -> second
    5 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        o3_2.b(
          a.a_2.Z(R.string.report_describe, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null,
          composer, 0, 0, 262142,
        )
      } else {
        composer.Q()
      }
      Unit
    }
    6 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        o3_2.b(
          a.a_2.Z(R.string.report_telegram_username, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0,
          0, null, composer, 0, 0, 262142,
        )
      } else {
        composer.Q()
      }
      Unit
    }
    7 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        o3_2.b(
          a.a_2.Z(R.string.report_telegram_hint, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0,
          null, composer, 0, 0, 262142,
        )
      } else {
        composer.Q()
      }
      Unit
    }
    8 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        o3_2.b(
          a.a_2.Z(R.string.settings_backup_confirm_title, composer), null, 0L, 0L, null, 0L, 0L, 0,
          false, 0, 0, null, composer, 0, 0, 262142,
        )
      } else {
        composer.Q()
      }
      Unit
    }
    9 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        o3_2.b(
          a.a_2.Z(R.string.settings_search, composer), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null,
          composer, 0, 0, 262142,
        )
      } else {
        composer.Q()
      }
      Unit
    }
    10 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (composer.N(changed and 1, (changed and 3) != 2)) {
        // Back-arrow vector, built once and cached in the shared icon field.
        var icon: s1.f_2? = k5.r_2.a_3
        // Only the first call builds the path; later calls reuse the stored vector.
        if (icon == null) {
          // A 24 by 24 size with a matching 24 by 24 viewport.
          val builder = s1.e_2(24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96)
          val fillType = s1.h0_2.a
          val fill = n1.p0(n1.r_2.b)
          val pathNodes = ArrayList<Any>(32)
          pathNodes.add(s1.n_2(19.0f, 11.0f))
          pathNodes.add(s1.l_2(7.83f))
          pathNodes.add(s1.u_2(4.88f, -4.88f))
          pathNodes.add(s1.s_2(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.42f))
          pathNodes.add(s1.s_2(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f))
          pathNodes.add(s1.u_2(-6.59f, 6.59f))
          pathNodes.add(s1.s_2(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f))
          pathNodes.add(s1.u_2(6.59f, 6.59f))
          pathNodes.add(s1.s_2(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f))
          pathNodes.add(s1.s_2(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f))
          pathNodes.add(s1.m_2(7.83f, 13.0f))
          pathNodes.add(s1.l_2(19.0f))
          pathNodes.add(s1.s_2(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f))
          pathNodes.add(s1.x_2(-0.45f, -1.0f, -1.0f, -1.0f))
          pathNodes.add(s1.j_2.c)
          if (builder.k) {
            b2.a_2.b("ImageVector.Builder is single use, create a new instance to create a new ImageVector")
          }
          val groups = builder.i
          (groups[groups.size - 1] as s1.d_2).j
            .add(s1.k0_2("", pathNodes, 0, fill, 1.0f, null, 1.0f, 1.0f, 0, 2, 1.0f, 0.0f, 1.0f, 0.0f))
          icon = builder.a()
          // Storing the built vector here is what lets later compositions skip the build.
          k5.r_2.a_3 = icon
        }
        x0_2.b(icon, a.a_2.Z(R.string.settings_back, composer), null, Palette.iconTint, composer, 3072)
      } else {
        composer.Q()
      }
      Unit
    }
    11 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      // Ids 11 and 12 emit no content.
      if (!composer.N(changed and 1, (changed and 3) != 2)) {
        composer.Q()
      }
      Unit
    }
    12 -> {
      val composer = first as u0.p_2
      val changed = second as Int
      if (!composer.N(changed and 1, (changed and 3) != 2)) {
        composer.Q()
      }
      Unit
    }
    13 -> {
      val composer = first as u0.p_2
      // Ids 13 to 18 call their screen on every invocation, without the changed check.
      SettingsCards(u0.w_2.y(1), composer)
      Unit
    }
    14 -> {
      val composer = first as u0.p_2
      SettingsCardsList(u0.w_2.y(1), composer)
      Unit
    }
    15 -> {
      val composer = first as u0.p_2
      NoticeBanner(u0.w_2.y(1), composer)
      Unit
    }
    16 -> {
      val composer = first as u0.p_2
      MainScreenContent(u0.w_2.y(1), composer)
      Unit
    }
    17 -> {
      val composer = first as u0.p_2
      MainScreen(u0.w_2.y(1), composer)
      Unit
    }
    18 -> {
      val composer = first as u0.p_2
      SettingsScreen(u0.w_2.y(1), composer)
      Unit
    }
    19 -> {
      val acc = first as String
      val element = second as k7.f_2
      // Joins elements with ", ", and the first element gets no leading separator. For example, A
      // then B gives "A, B".
      if (acc.length == 0) element.toString() else "$acc, $element"
    }
    20 -> {
      val acc = first as k7.h_2
      val element = second as k7.f_2
      var result: k7.h_2 = element
      // Any entry already under the element's key is dropped, so the new element replaces it.
      val removed = acc.q(element.key)
      val empty = k7.i.d
      // If nothing else remains, the result is the element alone.
      if (removed !== empty) {
        val interceptorKey = k7.d_2.d
        val interceptor = removed.n(interceptorKey) as k7.e_2?
        if (interceptor == null) {
          result = k7.b_2(element, removed)
        } else {
          // The entry under k7.d_2.d is pulled out and always placed first in the outermost
          // k7.b_2, keeping it apart from the rest.
          val left = removed.q(interceptorKey)
          result = if (left === empty) {
            k7.b_2(interceptor, result)
          } else {
            k7.b_2(interceptor, k7.b_2(element, left))
          }
        }
      }
      result
    }
    21 -> {
      val scope = first as d1.b_2
      val value = second as p2.g_2
      v7.a_2.i(arrayOf<Any?>(value.e, p2.d0_2.a(value.d, p2.d0_2.a, scope)))
    }
    22 -> (second as a3.l_2).a
    23 -> {
      val value = second as a3.p_2
      v7.a_2.i(arrayOf(value.a, value.b))
    }
    24 -> {
      val scope = first as d1.b_2
      val value = second as a3.q_2
      // Start and end are wrapped the same way and saved with the same saver, with start at index
      // 0.
      val startValue = b3.o_2(value.a)
      val saver = p2.d0_2.q
      val saved = arrayOfNulls<Any>(2)
      saved[0] = p2.d0_2.a(startValue, saver, scope)
      saved[1] = p2.d0_2.a(b3.o_2(value.b), saver, scope)
      v7.a_2.i(saved)
    }
    25 -> (second as t2.k_2).d
    26 -> {
      val scope = first as d1.b_2
      val value = second as p2.l_2
      v7.a_2.i(arrayOf<Any?>(value.a, p2.d0_2.a(value.b, p2.d0_2.i, scope)))
    }
    27 -> (second as a3.a_2).a
    28 -> {
      val scope = first as d1.b_2
      val list = second as List<*>
      // The output keeps the input's size and order; each element, null included, goes through the
      // saver.
      val saved = ArrayList<Any?>(list.size)
      val size = list.size
      for (index in 0 until size) {
        saved.add(p2.d0_2.a(list[index] as p2.e_2?, p2.d0_2.b, scope))
      }
      saved
    }
    else -> {
      // Packed range: start in the high 32 bits, end in the low 32 bits.
      val range = second as p2.n0_2
      // Example: a = (5L shl 32) or 9L gives [5, 9]. A low half of 0xffffffff becomes -1.
      v7.a_2.i(arrayOf((range.a shr 32).toInt(), (range.a and 0xffffffffL).toInt()))
    }
  }
}

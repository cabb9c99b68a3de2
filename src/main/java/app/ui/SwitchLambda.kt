package app.ui

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.textclassifier.TextClassification

/**
 * Several two-argument callbacks sharing one class; [kind] selects which
 * one runs and [first] / [second] hold what it captured.
 */
class SwitchLambda : (Any?, Any?) -> Any? {
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(ignored: Int, kind: Int, first: Any?, second: Any?) {
        // The first argument is ignored; it only gives this constructor a signature distinct from
        // the others.
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(second: c2.o0_2, first: c1.g_2) {
        // Kind 9 has no branch of its own and runs the else branch in invoke.
        kind = 9
        this.second = second
        this.first = first
    }

    /**
     * The trailing Int is ignored; it only keeps this signature distinct from the kind-9
     * constructor.
     */
    constructor(second: g1.r_2, first: c1.g_2, ignored: Int) {
        kind = 4
        this.second = second
        this.first = first
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0 to 8 have explicit branches. Any other value, including 9, takes the else
        // branch, which expects a layout and measure arguments.
        when (kind) {
            0 -> {
                val content = first as c1.g_2
                val argument = second as y6.b_2
                val composer = p1 as u0.p_2
                val changed = p2 as Int
                // When the low two bits of changed equal 2 (e.g. changed = 2 or 6), the second
                // argument is false. If N returns false, Q runs instead of content.
                if (composer.N(changed and 1, (changed and 3) != 2)) {
                    content(argument, composer, 0)
                } else {
                    composer.Q()
                }
                return Unit
            }
            1 -> {
                val item = first as e7.g_2
                val modifier = second as g1.r_2
                val composer = p1 as u0.p_2
                // The cast throws if p2 is not an Int; the value is not passed on.
                p2 as Int
                SettingsComponents.Entry(item, modifier, composer, u0.w_2.y(1))
                return Unit
            }
            2 -> {
                val target = first as k0.b_2
                val argument = second as g0.c_2
                val composer = p1 as u0.p_2
                p2 as Int
                i0.o_2.a(target, argument, composer, u0.w_2.y(1))
                return Unit
            }
            3 -> {
                val painter = first as i0.t_2
                val drawable = second as Drawable
                val composer = p1 as u0.p_2
                p2 as Int
                painter.a(drawable, composer, u0.w_2.y(49))
                return Unit
            }
            4 -> {
                val modifier = second as g1.r_2
                val content = first as c1.g_2
                val composer = p1 as u0.p_2
                p2 as Int
                w1.c_2.b(modifier, content, composer, u0.w_2.y(49))
                return Unit
            }
            5 -> {
                val manager = first as o0.t0_2
                val coroutineScope = second as c8.w_2
                val menuBuilder = p1 as f0.a_2
                val context = p2 as Context
                val editable = manager.l.value as Boolean
                val annotatedText = manager.l()
                var classification: TextClassification? = null
                val text: String? = annotatedText?.e
                val range = manager.v
                // Selection mapped through the offset mapping, or null when nothing is selected.
                val mappedRange: p2.n0_2? = if (range != null) {
                    // Two ints packed into one Long: the high 32 bits and the low 32 bits. For
                    // example, (3 shl 32) or 7 gives 3 and 7, and each is mapped separately.
                    val packed = range.a
                    val offsetMapping = manager.b
                    val mapped = p2.f0_2.b(
                        offsetMapping.b((packed shr 32).toInt()),
                        offsetMapping.b((packed and 0xffffffffL).toInt()),
                    )
                    p2.n0_2(mapped)
                } else {
                    null
                }
                val classifier = manager.i
                val defaultItems = a7.c_2(manager, coroutineScope, context, 12)
                val localClassifier = o0.r_2.a
                // A classification is looked for only when text, range and classifier are all
                // present; otherwise only the default items and, given text and range, the
                // trailing items are added.
                if (text != null && mappedRange != null && classifier != null) {
                    val selection = mappedRange.a
                    val handler = classifier.h
                    val lock = classifier.e
                    // The cache is read only when lock.e() returns true, and lock.f(null) then
                    // runs right after the read.
                    if (lock.e()) {
                        val cached = classifier.g.value as o0.i0_2?
                        classification = if (cached != null && p2.n0_2.b(selection, cached.b) && text == cached.a) {
                            cached.c
                        } else {
                            null
                        }
                        lock.f(null)
                    }
                    if (classification == null) {
                        defaultItems(menuBuilder)
                    } else {
                        // Action 0 is added before the default items. Without actions, an item
                        // with index -1 is added only if it has an icon or label and also an
                        // intent or click listener.
                        if (!classification.actions.isEmpty()) {
                            val item = g0.h_2(handler, classification, 0)
                            menuBuilder.a.a(item)
                        } else if ((classification.icon != null
                                    || !TextUtils.isEmpty(classification.label)) && (classification.intent != null
                                    || classification.onClickListener != null)
                        ) {
                            val item = g0.h_2(handler, classification, -1)
                            menuBuilder.a.a(item)
                        }
                        defaultItems(menuBuilder)
                        val actions: List<RemoteAction> = classification.actions
                        val size = actions.size
                        for (index in 0 until size) {
                            val action = actions[index]
                            // Index 0 was already added above, so the remaining actions follow the
                            // default items.
                            if (index > 0) {
                                val item = g0.h_2(handler, classification, index)
                                menuBuilder.a.a(item)
                            }
                        }
                    }
                    e0.b_2.a(menuBuilder, context, editable, text, mappedRange.a)
                } else {
                    defaultItems(menuBuilder)
                    if (text != null && mappedRange != null) {
                        e0.b_2.a(menuBuilder, context, editable, text, mappedRange.a)
                    }
                }
                return Unit
            }
            6 -> {
                val target = first as r0.p0
                val argument = second as s5.i
                val composer = p1 as u0.p_2
                p2 as Int
                target.a(argument, composer, u0.w_2.y(1))
                return Unit
            }
            7 -> {
                val target = first as u.e_2
                val argument = second as u.c_2
                val composer = p1 as u0.p_2
                p2 as Int
                target.a(argument, composer, u0.w_2.y(1))
                return Unit
            }
            8 -> {
                val owner = first as c1.m_2
                val slots = second as u0.a2_2
                val index = p1 as Int
                // Checked in this order. A u0.t1_2 whose a is a u0.n_2 is skipped, as is any other
                // type.
                if (p2 is u0.j_2) {
                    owner.f.b(p2)
                } else if (p2 is u0.t1_2) {
                    if (p2.a !is u0.n_2) {
                        u0.q_2.f(slots, index, p2)
                        owner.d(p2)
                    }
                } else if (p2 is u0.n1_2) {
                    u0.q_2.f(slots, index, p2)
                    p2.d()
                }
                return Unit
            }
            else -> {
                val layout = second as c2.o0_2
                val content = first as c1.g_2
                val measureScope = p1 as c2.m1_2
                val constraints = p2 as b3.a_2
                val constraintsScope = y.p_2(measureScope, constraints.a)
                val wrapped = i0.n_2(content, 3, constraintsScope)
                return layout.j(
                    measureScope,
                    measureScope.D(c1.g_2(-431986394, wrapped, true)),
                    constraints.a,
                )
            }
        }
    }
}

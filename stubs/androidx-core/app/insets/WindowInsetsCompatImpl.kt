// Stand-in for androidx.core's WindowInsetsCompat.Impl classes (androidx.core is not served),
// under the names app.insets' WindowInsetsCompat (InsetsHolder) gives them: Impl (InsetsImpl),
// Impl20 (WrappedInsetsImpl), Impl21 (StableInsetsImpl), Impl28 (CutoutInsetsImpl), Impl29
// (GestureInsetsImpl) and Impl30 (TypedInsetsImpl), and the OnApplyWindowInsetsListener
// (InsetsCallback). Only the members app.insets calls: the system window insets, the root insets
// and root view a holder carries, and copying them to a new holder.
package app.insets

import android.graphics.Insets
import android.view.View
import android.view.WindowInsets

/** No platform insets: every side 0. */
open class InsetsImpl(@JvmField val holder: InsetsHolder) {
    open fun getInsets(): Insets = Insets.NONE

    open fun setRootInsets(rootInsets: InsetsHolder?) {}

    open fun setRootView(rootView: View?) {}

    /** Copies the root insets and root view into [target]'s impl. */
    open fun copyStateTo(target: InsetsHolder) {}
}

/** Wraps the platform's insets. */
open class WrappedInsetsImpl(holder: InsetsHolder, @JvmField val platformInsets: WindowInsets) : InsetsImpl(holder) {
    private var rootInsets: InsetsHolder? = null
    private var rootView: View? = null

    constructor(holder: InsetsHolder, other: WrappedInsetsImpl) : this(holder, WindowInsets(other.platformInsets))

    @Suppress("DEPRECATION")
    override fun getInsets(): Insets = Insets.of(
        platformInsets.systemWindowInsetLeft, platformInsets.systemWindowInsetTop,
        platformInsets.systemWindowInsetRight, platformInsets.systemWindowInsetBottom,
    )

    override fun setRootInsets(rootInsets: InsetsHolder?) {
        this.rootInsets = rootInsets
    }

    override fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun copyStateTo(target: InsetsHolder) {
        target.impl.setRootInsets(rootInsets)
        target.impl.setRootView(rootView)
    }
}

open class StableInsetsImpl : WrappedInsetsImpl {
    constructor(holder: InsetsHolder, insets: WindowInsets) : super(holder, insets)
    constructor(holder: InsetsHolder, other: StableInsetsImpl) : super(holder, other)
}

open class CutoutInsetsImpl : StableInsetsImpl {
    constructor(holder: InsetsHolder, insets: WindowInsets) : super(holder, insets)
    constructor(holder: InsetsHolder, other: CutoutInsetsImpl) : super(holder, other)
}

open class GestureInsetsImpl : CutoutInsetsImpl {
    constructor(holder: InsetsHolder, insets: WindowInsets) : super(holder, insets)
    constructor(holder: InsetsHolder, other: GestureInsetsImpl) : super(holder, other)
}

class TypedInsetsImpl : GestureInsetsImpl {
    constructor(holder: InsetsHolder, insets: WindowInsets) : super(holder, insets)
    constructor(holder: InsetsHolder, other: TypedInsetsImpl) : super(holder, other)

    companion object {
        /** Insets with everything consumed. */
        @JvmField val CONSUMED = InsetsHolder(WindowInsets.CONSUMED)
    }
}

/** A view's insets listener over the compat holder. */
fun interface InsetsCallback {
    fun dispatchInsets(view: View, insets: InsetsHolder): InsetsHolder
}

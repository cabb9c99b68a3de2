package io.github.gartano.duostatusbar.hook

import kotlin.math.abs

/**
 * Pure decision logic for the quick-settings panel transitions: alpha changes, the horizontal
 * handoff slide and the swap ordering.
 */
internal object PanelHandoff {

    /** Largest handoff slide, in dp. */
    const val HANDOFF_MAX_DP = 24f

    /** Below this offset the surfaces count as already aligned. */
    const val HANDOFF_MIN_PX = 1f

    /** Duration of the handoff slide. */
    const val HANDOFF_MS = 120L

    /** Duration of the extra surface's fade. */
    const val EXTRA_FADE_MS = 120L

    /** Width of the main-block alpha ramp at expand. */
    const val MAIN_ALPHA_IN_MS = 320L

    /** Delay before the main block fades in. */
    const val MAIN_ALPHA_IN_DELAY_MS = 50L

    /** Duration of the main block's fade-out. */
    const val MAIN_HIDE_MS = 100L

    /** Alpha difference treated as equal. */
    const val EPSILON = 0.01f

    /** Alpha at or above which the block counts as opaque. */
    const val OPAQUE = 0.99f

    // -- the main block ---------------------------------------------------------

    sealed class Change {
        object Keep : Change()
        data class Set(val alpha: Float) : Change()
        data class Fade(val alpha: Float, val durationMs: Long, val startDelayMs: Long = 0L) : Change()
    }

    /**
     * The main block's alpha. Collapsed: snap to 0 when already hidden, else fade out. Expanded:
     * snap opaque when touch-resolved or already opaque, else fade in after a short delay.
     */
    fun main(isExpanded: Boolean, touchResolved: Boolean, actual: Float): Change = when {
        // When collapsed, touchResolved is ignored. An alpha of 0.005 snaps to 0, while 0.5 fades
        // to 0 over 100 ms.
        !isExpanded -> if (actual <= EPSILON) Change.Set(0f) else Change.Fade(0f, MAIN_HIDE_MS)
        // Checked before opacity, so a touch-resolved open at alpha 0.3 snaps to 1 instead of
        // fading in after the 50 ms delay.
        touchResolved -> Change.Set(1f) // touch-resolved open: never a fade
        actual >= OPAQUE -> Change.Set(1f)
        else -> Change.Fade(1f, MAIN_ALPHA_IN_MS, startDelayMs = MAIN_ALPHA_IN_DELAY_MS)
    }

    /**
     * Inclusive, so 0.99 already counts as opaque.
     */
    fun isOpaque(alpha: Float): Boolean = alpha >= OPAQUE

    // -- handoff ----------------------------------------------------------------

    /** Outcome of [horizontalHandoff]: slide by a delta or skip with a reason. */
    sealed class Handoff {
        data class Slide(val deltaPx: Float, val durationMs: Long) : Handoff()
        data class Skip(val reason: String) : Handoff()
    }

    fun horizontalHandoff(
        baseCenter: Float?,
        leftSurface: Float?,
        baseStable: Boolean,
        maxDeltaPx: Float,
    ): Handoff {
        // All guards run before the delta, so a missing, non-finite or unstable input skips even
        // when the surfaces are aligned.
        if (baseCenter == null || leftSurface == null) return Handoff.Skip("no-centre")
        if (!baseCenter.isFinite() || !leftSurface.isFinite()) return Handoff.Skip("not-finite")
        if (!baseStable) return Handoff.Skip("base-unstable")
        if (!maxDeltaPx.isFinite() || maxDeltaPx <= 0f) return Handoff.Skip("bad-range")
        // With base 100 and left 90, the delta is +10 and slides if maxDeltaPx is at least 10. A
        // delta of 0.5 is already aligned, and 30 with max 24 is too far.
        val delta = baseCenter - leftSurface
        if (abs(delta) < HANDOFF_MIN_PX) return Handoff.Skip("already-aligned")
        if (abs(delta) > maxDeltaPx) return Handoff.Skip("too-far")
        return Handoff.Slide(delta, HANDOFF_MS)
    }

    /**
     * The extra surface's alpha: 0 when [hostAnimating] is false, kept when [reserved] already
     * matches [host], otherwise set to [host], or faded to it during a horizontal handoff.
     */
    fun extra(
        host: Float,
        hostAnimating: Boolean,
        surface: Float,
        reserved: Float? = null,
        horizontalHandoff: Boolean,
    ): Change = when {
        !hostAnimating -> Change.Set(0f)
        // A matching reservation wins even when the surface itself still differs from the host.
        reserved != null && abs(reserved - host) <= EPSILON -> Change.Keep
        // When the surface already matches the host, it is set rather than faded, even during a
        // handoff.
        abs(surface - host) <= EPSILON -> Change.Set(host)
        !horizontalHandoff -> Change.Set(host)
        else -> Change.Fade(host, EXTRA_FADE_MS)
    }

    // -- latched swap ordering --------------------------------------------------

    enum class SwapOrder { SWAP, HOLD_ONE_FRAME, KEEP_OUTGOING }

    /**
     * What to do with the outgoing copy once a swap is latched:
     *
     * - already top-most: swap now
     * - [indexFromTop] below 1: hold one frame
     * - otherwise: keep the outgoing copy visible
     */
    fun swapOrder(isTopMost: Boolean, indexFromTop: Int): SwapOrder = when {
        isTopMost -> SwapOrder.SWAP
        // Zero or a negative index holds one frame.
        indexFromTop < 1 -> SwapOrder.HOLD_ONE_FRAME
        else -> SwapOrder.KEEP_OUTGOING
    }

    /** Swap ordering for a cover: it counts as top-most only while the host animates and is opaque. */
    fun coverOrder(hostAnimating: Boolean, hostAlpha: Float, indexFromTop: Int): SwapOrder =
        swapOrder(
            isTopMost = hostAnimating && isOpaque(hostAlpha),
            indexFromTop = indexFromTop,
        )

    // -- latched outgoing -------------------------------------------------------

    /**
     * Remembers which outgoing host was locked at collapse so its copy stays hidden until the next
     * expand.
     */
    class OutgoingLatch {
        private var locked: String? = null

        // A null key is never locked, even when nothing is locked.
        fun isLocked(key: String?): Boolean = key != null && key == locked

        /** Locks [key] when the outgoing latch is held; returns whether a key is now locked. */
        fun onCollapse(key: String?, outgoingLatchHeld: Boolean): Boolean {
            // Every collapse overwrites the lock, so a collapse without the held latch clears an
            // earlier one.
            locked = if (key != null && outgoingLatchHeld) key else null
            return locked != null
        }

        fun onExpand() {
            locked = null
        }

        /** Alpha for [name]: 0 while it is locked, else [raw]. */
        fun target(name: String, raw: Float): Float = if (isLocked(name)) 0f else raw
    }
}

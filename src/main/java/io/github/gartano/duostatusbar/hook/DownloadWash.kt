package io.github.gartano.duostatusbar.hook

/**
 * The Download-lane wash drawn over the progress ring, purely a renderer input.
 *
 * Each wash is described by a left and a right leg on the ring ([leftEnd]/[leftOffset] and
 * [rightEnd]/[rightOffset]) plus an [opacity], a flat [color] and an optional [gradient].
 * The fill runs either clockwise or in reverse, chosen per call in [of]. Idle ([IDLE]) paints
 * nothing.
 */
data class DownloadWash(
    /** Length of the left leg. */
    val leftEnd: Float,
    /** Start offset of the left leg. */
    val leftOffset: Float,
    /** Length of the right leg. */
    val rightEnd: Float,
    /** Start offset of the right leg. */
    val rightOffset: Float,
    /** 0..1 — attenuates the wash. */
    val opacity: Float,
    /** ARGB wash color. */
    val color: Int,
    /** Optional lane gradient; null by default. */
    val gradient: DownloadGradient? = null,
) {
    companion object {
        const val COLOR: Int = 0xFF0A84FF.toInt()

        /** The view's canonical idle state — both legs empty at their base offsets, 0 opacity. */
        val IDLE = DownloadWash(0f, 0.6631f, 0f, RingGeometry.RIGHT_START, 0f, COLOR, null)

        /**
         * Build the wash from the fill [bucket] (clamped to 0..100), the direction flag
         * [downloadFirst] (true ⇒ clockwise, false ⇒ reverse) and the arc-gap flags.
         * Invisible or fully transparent washes fall back to [IDLE] with the given [color]
         * and [gradient].
         */
        fun of(
            bucket: Int,
            downloadFirst: Boolean,
            barGap: Boolean,
            splitGap: Boolean,
            visible: Boolean,
            color: Int = COLOR,
            opacity: Float = 1f,
            gradient: DownloadGradient? = null,
        ): DownloadWash {
            if (!visible || opacity <= 0f) {
                // Only the color and gradient are taken from the caller. Both legs stay empty and
                // opacity stays 0, whatever the bucket is.
                return IDLE.copy(color = color, gradient = gradient)
            }
            // The clamp stops out-of-range buckets from stretching a leg past its arc.
            val fill = bucket.coerceIn(0, 100)
            val gapClosed = RingGeometry.gapClosed(barGap, splitGap)
            val leftArc = RingGeometry.leftArc(barGap, splitGap)
            val rightArc = RingGeometry.rightArc(barGap, splitGap)
            val ends = if (downloadFirst) {
                clockwise(fill, barGap, gapClosed)
            } else {
                reverse(fill, leftArc, rightArc, gapClosed)
            }
            return DownloadWash(
                ends.leftEnd, ends.leftOffset, ends.rightEnd, ends.rightOffset,
                opacity.coerceIn(0f, 1f), color, gradient,
            )
        }

        /** Clockwise extents: both legs trimmed by the ring geometry from their base offsets. */
        private fun clockwise(fill: Int, barGap: Boolean, gapClosed: Boolean) = Ends(
            RingGeometry.trimLeft(fill, barGap, gapClosed), 0.6631f,
            RingGeometry.trimRight(fill, barGap, gapClosed), RingGeometry.RIGHT_START,
        )

        /**
         * Reverse extents. With the gap closed or no right arc, only the left arc fills.
         * Otherwise the right arc fills over the first half of [fill] and the left arc over
         * the second half, each growing back toward its base offset.
         */
        private fun reverse(fill: Int, leftArc: Float, rightArc: Float, gapClosed: Boolean): Ends {
            if (gapClosed || rightArc <= 0f) {
                val start = fill * leftArc / 100f
                // The offset is pulled back by the same amount the leg grows, so the far end stays
                // pinned at 0.6631 + leftArc. For example, leftArc 0.3 and fill 50 give start 0.15
                // at offset 0.8131.
                return Ends(start, leftArc + 0.6631f - start, 0f, RingGeometry.RIGHT_START)
            }
            val leftOffset = 0.6631f + leftArc
            val rightOffset = RingGeometry.RIGHT_START + rightArc
            // At fill 50 the right leg reaches its full rightArc at RIGHT_START, which is exactly
            // the state the second half starts from, so the wash grows without a jump. For
            // example, rightArc 0.2 and fill 25 give end 0.1 at offset RIGHT_START + 0.1.
            if (fill <= 50) {
                val rightEnd = rightArc * fill / 50f
                return Ends(0f, leftOffset, rightEnd, rightOffset - rightEnd)
            }
            // The right leg stays full here. For example, fill 75 gives a left leg of half of
            // leftArc.
            val leftEnd = leftArc * (fill - 50) / 50f
            return Ends(leftEnd, leftOffset - leftEnd, rightArc, RingGeometry.RIGHT_START)
        }
    }

    /**
     * Ends holds only the leg geometry. Opacity, color and gradient are added in of.
     */
    data class Ends(
        val leftEnd: Float,
        val leftOffset: Float,
        val rightEnd: Float,
        val rightOffset: Float,
    )
}

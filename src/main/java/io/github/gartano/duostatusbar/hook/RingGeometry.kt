package io.github.gartano.duostatusbar.hook

/**
 * Geometry constants and helpers for the ring battery. The artboard is
 * ARTBOARD_SIZE x ARTBOARD_HEIGHT canvas units; arc lengths are fractions of a full circle.
 */
internal object RingGeometry {

    const val RING_CENTER_Y = 77.5f
    const val RING_RADIUS = 51.5f
    const val RING_STROKE = 8.0f
    const val DOT_DIAMETER = 11.74f
    /**
     * Half of DOT_DIAMETER; keep the two in step.
     */
    const val DOT_RADIUS = 5.87f

    const val LEFT_START = 0.6631f
    const val RIGHT_FULL = 0.3369f

    const val ARTBOARD_SIZE = 120f
    const val ARTBOARD_HEIGHT = 136f

    /** Vertical anchor shift of -8 canvas units, scaled to the item height. */
    fun ringAnchorShiftY(itemHeightPx: Int) =
        (itemHeightPx.toFloat() / ARTBOARD_SIZE) * -8f

    const val PERCENT_TOP_Y = -60f
    const val PERCENT_BOX_HALF = 21f
    const val PERCENT_LIFT = 16f

    /** Font size for a percent string: smaller for three or more characters. */
    fun percentFontSize(text: String): Float = if (text.length >= 3) 26f else 32f

    /** Percent text top y, lifted by up to PERCENT_LIFT as the value goes from 0 to 100. */
    fun percentTopY(itemHeightPx: Int): Float =
        PERCENT_TOP_Y - PERCENT_LIFT * itemHeightPx.coerceIn(0, 100) / 100f

    /**
     * batteryLineStart repeats these two literals instead of reading them, so change both places
     * together. For example, 50% gives 0.6193 - 0.5 × 0.2395 ≈ 0.4996.
     */
    const val BATTERY_LINE_START = 0.3798f
    const val BATTERY_LINE_END = 0.6193f
    /**
     * Shares the ring radius so the battery line sits on the ring's circle.
     */
    const val BATTERY_LINE_RADIUS = RING_RADIUS
    const val BATTERY_LINE_STROKE = 9.4f
    const val BATTERY_LINE_SWEEP_DEG = 86.22001f

    const val INVERTED_MIDDLE_SCALE = 0.55f
    const val INVERTED_PERCENT_TOP_Y = -21f
    const val INVERTED_MIDDLE_Y = -43.35f

    /**
     * Equals 2 × RIGHT_FULL (2 × 0.3369).
     */
    const val DRAWN_ARC = 0.6738f
    const val RING_INK_RADIUS = 55.5f

    const val CENTER_MOON_X = 0f
    const val CENTER_MOON_Y = 33f

    /** Outer slack in pixels for a glyph size; 0 for non-positive sizes. */
    fun outerSlackPx(glyphPx: Int) =
        if (glyphPx <= 0) 0 else (glyphPx * 0.0375f).toInt()

    /**
     * Example: no short gap gives 1 - 71.3/720 - 0.6631 ≈ 0.2379; a short gap gives 1 - 55.6/720 -
     * 0.6631 ≈ 0.2597.
     */
    fun halfArc(shortGap: Boolean) = 1f - (if (shortGap) GAP_CHARGING_DEG else GAP_PERCENT_DEG) / 720f - LEFT_START
    fun rightArc(notched: Boolean, rightFull: Boolean) =
        if (gapClosed(notched, rightFull)) 0f else halfArc(notched)
    fun leftArc(shortGap: Boolean, rightFull: Boolean) =
        if (gapClosed(shortGap, rightFull)) DRAWN_ARC else halfArc(shortGap)
    /** Both gaps close only when neither flag is set. */
    fun gapClosed(shortGap: Boolean, rightFull: Boolean) = !shortGap && !rightFull

    /** Gap in degrees while charging. */
    const val GAP_CHARGING_DEG = 55.6f
    /** Gap in degrees while showing the percent. */
    const val GAP_PERCENT_DEG = 71.3f
    /** GAP_PERCENT_DEG as a fraction of 720 degrees. */
    val RIGHT_START = 0.09902778f
    /** 1 - RIGHT_START. */
    val LEFT_FULL = 0.90097225f
    /** Cell dot positions as (x, y) pairs. */
    val CELL_DOT_POSITIONS = arrayOf(
        floatArrayOf(41.59f, 19.84f),
        floatArrayOf(46.07f, 0.93f),
        floatArrayOf(42.55f, -17.71f),
        floatArrayOf(32.13f, -33.03f)
    )

    /** Battery line start fraction: BATTERY_LINE_END at 0%, BATTERY_LINE_START at 100%. */
    fun batteryLineStart(percent: Int) =
        0.6193f - percent.coerceIn(0, 100) / 100f * (0.6193f - 0.3798f)

    /** Trim fractions of the left and right arcs at a percent. */
    fun trimLeft(percent: Int, shortGap: Boolean, rightFull: Boolean): Float {
        // When rightFull is set, the left arc alone spans 0–100% over DRAWN_ARC; for example, 50%
        // gives 0.3369.
        if (rightFull) return percent.coerceIn(0, 100) / 100f * DRAWN_ARC
        val halfArc = halfArc(shortGap)
        // Otherwise the left arc fills over 0–50%; for example, 25% with no short gap gives 0.5 ×
        // 0.2379 ≈ 0.1189.
        return percent.coerceIn(0, 50) / 50f * halfArc
    }
    fun trimRight(percent: Int, shortGap: Boolean, rightFull: Boolean): Float {
        if (rightFull) return 0f
        val halfArc = halfArc(shortGap)
        // The right arc fills over 50–100%, so it stays 0 below 50%; for example, 75% gives 0.5 ×
        // halfArc.
        return (percent.coerceIn(50, 100) - 50) / 50f * halfArc
    }

    /** Element height for an item height, scaled by the artboard aspect and at least 1 px. */
    fun elementHeightPx(itemHeightPx: Int) =
        (itemHeightPx * ARTBOARD_HEIGHT / ARTBOARD_SIZE).toInt().coerceAtLeast(1)
}

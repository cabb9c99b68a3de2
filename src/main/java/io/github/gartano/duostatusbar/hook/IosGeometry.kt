package io.github.gartano.duostatusbar.hook

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Geometry of the iOS-style status bar glyphs: the artboards of the battery, cell, WiFi and data-label
 * inks, their placement on the control strip ([Strip]), and the relative draw scales ([Relative]).
 */
object IosGeometry {
    const val UNIT_HEIGHT = 100f

    data class InkBox(val left: Float, val top: Float, val right: Float, val bottom: Float) {
        val width: Float get() = right - left
        val height: Float get() = bottom - top
    }

    /**
     * The control-strip canvas and the icons' positions inside it.
     */
    object Strip {
        const val WIDTH = 594.89996f
        const val HEIGHT = 103.0f
        /**
         * Equals CELL_X + the single cell's ink width 142.9 + CELL_WIFI_GAP 57.5.
         */
        const val WIFI_X = 200.4f              // WiFi ink left edge
        const val CELL_X = 0f                  // cell ink left edge (the control strip's extreme left)
        const val CELL_LABEL_GAP = 52.07f      // cell ink right edge to the label's left edge
        const val WIFI_BATTERY_GAP = 59.77f    // WiFi ink right edge to battery body left edge
        const val CELL_WIFI_GAP = 57.5f        // cell ink right edge to WiFi ink left edge

        /** Top offset of the dual-SIM combined cell (the stack sits 4.2 units higher). */
        const val DUAL_CELL_TOP_OFFSET = -4.2f

        /** Battery body left position on the strip. */
        const val BATTERY_X = 387.69998f

        const val LABEL_X = 199.97f            // label ink left edge

        /** Label ink right edge to battery body left edge. */
        const val LABEL_BATTERY_GAP = 54.04f

        /** Battery body left position after [label]; throws for labels [DataLabel] does not support. */
        fun labelBatteryX(label: String): Float = requireNotNull(DataLabel.artboardWidth(label)) {
            "$label is not a supported data label"
        } + LABEL_X - 1f + LABEL_BATTERY_GAP - 1f

        /** The battery body left position after the "5G" label. */
        val LABEL_BATTERY_X_5G = labelBatteryX("5G")
        /**
         * The strip position of the battery cap's right edge when the label is "5G".
         */
        val LABEL_WIDTH_5G: Float = LABEL_BATTERY_X_5G + Battery.BODY_W + Battery.CAP_GAP + Battery.CAP_W
    }

    /** WiFi glyph geometry on its 129.53 x 96.77 artboard: two arcs around a common centre plus a dot. */
    object Wifi {
        const val ARTBOARD_W = 129.53f
        const val ARTBOARD_H = 96.77f
        const val CENTRE_X = 64.809f
        const val CENTRE_Y = 93.522f

        const val ARTBOARD_MARGIN = 1.0f
        const val OUTER_RADIUS = 83.843f
        const val INNER_RADIUS = 50.053f
        const val OUTER_TRIM_OFFSET = 0.884175f
        const val OUTER_TRIM_END = 0.232575f
        const val INNER_TRIM_OFFSET = 0.889917f
        const val INNER_TRIM_END = 0.220078f
        const val OUTER_STROKE = 16.903f
        const val INNER_STROKE = 17.794f
        const val DOT_W = 34.64f
        const val DOT_H = 26.68f

        /** Arc alphas per signal level. */
        val OUTER_ALPHA = floatArrayOf(0.30f, 0.30f, 0.30f, 1f)
        /**
         * Indexed by signal level 0..3. At level 2 only the inner arc is full, and at level 3 both
         * arcs are.
         */
        val INNER_ALPHA = floatArrayOf(0.30f, 0.30f, 1f, 1f)

        /** Dot outline as x, y pairs in artboard units. */
        val DOT_POINTS: FloatArray = floatArrayOf(
            80.91f, 82.43f, 79.08f, 85.27f, 76.87f, 87.42f, 74.81f, 89.1f,
            73.28f, 90.89f, 71.49f, 92.41f, 69.6f, 93.96f, 67.35f, 95.15f, 64.82f, 95.77f, 62.29f, 95.15f, 60.04f,
            93.96f, 58.15f, 92.41f, 56.36f, 90.89f, 54.83f, 89.1f, 52.77f, 87.42f, 50.56f, 85.27f, 48.73f, 82.43f,
            47.5f, 78.98f, 48.56f, 75.69f, 50.79f, 73.05f, 53.94f, 71.54f, 56.53f, 70.03f, 59.44f, 69.45f, 62.19f,
            69.2f, 64.82f, 69.09f, 67.45f, 69.2f, 70.2f, 69.45f, 73.11f, 70.03f, 75.7f, 71.54f, 78.85f, 73.05f,
            81.08f, 75.69f, 82.14f, 78.98f,
        )
    }

    /**
     * Cellular glyph geometry on its 150.1-unit artboard: four signal bars (single or dual-SIM layout) plus a dot.
     */
    object Cell {
        const val ARTBOARD_W = 150.1f
        const val ARTBOARD_H = 105.6f

        /** Artboard height of the data row of the dual-SIM glyph. */
        const val DATA_ROW_ARTBOARD_H = 66.3f

        /** Artboard height of the other row of the dual-SIM glyph. */
        const val OTHER_ROW_ARTBOARD_H = 31.0f
        const val ROW_ARTBOARD_W = 149.9f
        const val LEFT = 1.0f
        const val PITCH = 39.3f

        val SINGLE_BAR_HEIGHTS = floatArrayOf(46.4f, 60.7f, 75f, 92.9f)
        const val SINGLE_BAR_BOTTOM = 93.9f
        val DUAL_BAR_HEIGHTS = floatArrayOf(37.9f, 46.1f, 52.9f, 64.3f)
        const val DUAL_ROW_H = 64.3f

        const val DUAL_BLOCK_H = 103.3f

        const val BAR_W = 25f
        const val DUAL_BLOCK_W = 147.9f
        const val DUAL_BAR_W = 27f
        const val DUAL_PITCH = 40.3f

        const val CORNER_RADIUS = 11.75f
        const val DUAL_CORNER_RADIUS = 12.69f
        const val DOT_W = 27f
        const val DOT_H = 29f
        const val DOT_TOP = 75.3f

        /** Alpha of inactive bars. */
        const val INACTIVE_ALPHA = 0.25f

        const val TOP = LEFT
        const val BLOCK_W = 142.9f

        /** Gap between two bars in the dual-SIM layout. */
        const val DUAL_GAP = 10f

        /**
         * Index must be 0..3. For example, bar 3 starts at 1 + 3 × 39.3 = 118.9.
         */
        fun barLeft(index: Int): Float = LEFT + index * PITCH
        /**
         * The height arrays have four entries, so an index outside 0..3 throws.
         */
        fun singleBarHeight(index: Int) = SINGLE_BAR_HEIGHTS[index]
        fun dualBarLeft(index: Int): Float = LEFT + index * DUAL_PITCH
        fun dualBarHeight(index: Int) = DUAL_BAR_HEIGHTS[index]

        /** Horizontal centre of the dot under bar [index] in the dual-SIM layout. */
        fun dotCenterX(index: Int): Float = LEFT + index * DUAL_PITCH + DOT_W / 2f

        /** The dot's vertical centre. */
        fun dotCenterY(): Float = 89.8f

        /** Vertical offset applied to the other-row glyph. */
        fun otherRowOffsetY(): Float = -74.3f
    }

    /**
     * The data-type labels and their metrics; the glyphs come from [IosLabelGlyphs].
     */
    object DataLabel {
        val LABELS = listOf("LTE", "4G", "5G", "5G+", "3G", "E", "G")
        /**
         * A label must be in LABELS and every character must have a glyph. Otherwise widthOf and
         * artboardWidth return null.
         */
        fun supports(label: String) = label in LABELS && label.all { IosLabelGlyphs.supports(it) }

        /** A group's ink width. */
        fun groupInkWidth(label: String): Float = IosLabelGlyphs.groupInkWidth(label)

        /** Per-glyph metrics, taken from [IosLabelGlyphs]. */
        fun inkWidth(char: Char) = IosLabelGlyphs.inkWidth(char)
        fun bearing(char: Char) = IosLabelGlyphs.bearing(char)
        fun advance(char: Char) = IosLabelGlyphs.advance(char)

        /** Artboard width for one label: the ink width plus 2.0. Null for unsupported labels. */
        fun artboardWidth(label: String): Float? = widthOf(label)?.let { it + 2f }

        /** Ink width for one label, or null when the label is not supported. */
        fun widthOf(label: String): Float? = if (supports(label)) groupInkWidth(label) else null

        /** Cap-top inset below the artboard top. */
        const val TOP = 17.4f

        const val CAP_HEIGHT = 71.4f
    }

    /**
     * Battery glyph geometry on its 209.2-unit artboard: a rounded body filled by the charge level,
     * a cap centred on the body's mid-height, and a charging bolt.
     */
    object Battery {
        const val ARTBOARD_W = 209.2f
        const val ARTBOARD_H = 102f

        const val BODY_LEFT = 1f
        const val BODY_TOP = 1f
        const val BODY_H = 100f
        const val BODY_W = 189.3f
        const val BODY_RADIUS = 28.6f

        /** Horizontal gap between the body's right edge and the cap. */
        const val CAP_GAP = 3.6f

        const val CAP_W = 14.3f
        const val CAP_H = 32.1f
        /**
         * Equals BODY_LEFT 1 + BODY_W 189.3 + CAP_GAP 3.6 = 193.9.
         */
        const val CAP_LEFT = 193.90001f
        /**
         * Equals 51 - 16.05, so the cap's height CAP_H 32.1 is centred on the body's mid-height.
         */
        const val CAP_TOP = 34.95f
        const val CAP_LIFT = 0f

        /**
         * All bits set, so as an ARGB int this is opaque white.
         */
        const val BOLT_FILL = -0x1

        /** Stroke 0 means the bolt has no outline. */
        const val BOLT_OUTLINE = 0f
        const val REMAINDER_ALPHA_LOW_CHARGING = 0.3f
        const val REMAINDER_ALPHA_LIGHT_INK = 0.5f
        const val REMAINDER_ALPHA_DARK_INK = 0.3f

        /** Cap outline: a half ellipse right of [CAP_LEFT], 25 points from top to bottom. */
        val CAP_POINTS: FloatArray = FloatArray(2 * 25).apply {
            for (index in 0 until 25) {
                // Runs from -90° to +90° in 7.5° steps, so point 0 is the cap's top, point 12 its
                // rightmost and point 24 its bottom.
                val angle = (index * 180.0 / 24.0 - 90.0) * (PI / 180)
                this[index * 2] = cos(angle).toFloat() * CAP_W + CAP_LEFT
                // 16.05 is half of CAP_H and 51 is the body's mid-height (BODY_TOP 1 + BODY_H /
                // 2).
                this[index * 2 + 1] = sin(angle).toFloat() * 16.05f + 51f
            }
        }

        /** The normalized bolt outline scaled to 67 x 92 units and centred on the body. */
        val BOLT_POINTS: FloatArray = FloatArray(2 * 21).apply {
            for (index in 0 until 21) {
                val x = index * 2
                // 95.65 is the body's horizontal centre (1 + 189.3 / 2). BOLT_NORMALIZED needs at
                // least 42 values.
                this[x] = (IosDigits.BOLT_NORMALIZED[x] - 0.5f) * 67f + 95.65f
                this[x + 1] = (IosDigits.BOLT_NORMALIZED[x + 1] - 0.5f) * 92f + 51f
            }
        }

        /**
         * The fraction is clamped, so values below 0 or above 1 give an empty or full body. For
         * example, 0.5 gives 94.65.
         */
        fun fillWidth(fraction: Float) = BODY_W * fraction.coerceIn(0f, 1f)
    }

    private fun cellInkBox(visual: IosVisual): InkBox {
        if (visual.cellMode == IosCellMode.SINGLE) {
            // The right edge 143.9 is LEFT + BLOCK_W, which also equals barLeft(3) 118.9 + BAR_W
            // 25. The bottom is SINGLE_BAR_BOTTOM.
            return InkBox(1f, 1f, 143.9f, 93.9f)
        }
        return when (visual.cellRole) {
            // The right edge 148.9 is LEFT + DUAL_BLOCK_W. Each bottom is 1 + the row or block
            // height: 64.3, 29.0 and 103.3.
            IosCellRole.DATA -> InkBox(1f, 1f, 148.9f, 65.3f)
            IosCellRole.OTHER -> InkBox(1f, 1f, 148.9f, 30f)
            IosCellRole.BOTH -> InkBox(1f, 1f, 148.9f, 104.3f)
        }
    }

    /** Bounds of the dot, the outer arc and its round stroke ends, clamped to the WiFi artboard. */
    private fun wifiGlyphInkBox(): InkBox {
        val dots = Wifi.DOT_POINTS
        // Extents are seeded from the first x, y pair. DOT_POINTS must be non-empty and of even
        // length, or the loop reads past the end.
        var minX = dots[0]
        var maxY = dots[1]
        var maxX = minX
        var minY = maxY
        for (i in 2 until dots.size step 2) {
            minX = min(minX, dots[i])
            maxX = max(maxX, dots[i])
            minY = min(minY, dots[i + 1])
            maxY = max(maxY, dots[i + 1])
        }
        for (step in 0..180) {
            // Samples the outer arc's outer stroke edge in 181 steps from 228.303° to 312.03°. The
            // radius 92.2945 is OUTER_RADIUS 83.843 plus half of OUTER_STROKE (8.4515).
            val angle = (83.727f * step / 180f + 228.30301f) * (PI / 180)
            val x = cos(angle).toFloat() * 92.2945f + Wifi.CENTRE_X
            val y = 92.2945f * sin(angle).toFloat() + Wifi.CENTRE_Y
            minX = min(minX, x)
            minY = min(minY, y)
            maxX = max(maxX, x)
            maxY = max(maxY, y)
        }
        // Round caps at both arc ends are bounded by a square of half the stroke around each
        // endpoint, so the box never cuts a cap off.
        for (angle in listOf(228.30301f * (PI / 180), 312.03f * (PI / 180))) {
            val x = cos(angle).toFloat() * Wifi.OUTER_RADIUS + Wifi.CENTRE_X
            val y = sin(angle).toFloat() * Wifi.OUTER_RADIUS + Wifi.CENTRE_Y
            minX = min(minX, x - Wifi.OUTER_STROKE / 2f)
            minY = min(minY, y - Wifi.OUTER_STROKE / 2f)
            maxX = max(maxX, x + Wifi.OUTER_STROKE / 2f)
            maxY = max(maxY, y + Wifi.OUTER_STROKE / 2f)
        }
        // The stroke extents can reach past the artboard, so each edge is clamped to 0..ARTBOARD_W
        // and 0..ARTBOARD_H.
        return InkBox(
            minX.coerceIn(0f, Wifi.ARTBOARD_W),
            minY.coerceIn(0f, Wifi.ARTBOARD_H),
            maxX.coerceIn(0f, Wifi.ARTBOARD_W),
            maxY.coerceIn(0f, Wifi.ARTBOARD_H),
        )
    }

    private fun wifiInkBox(visual: IosVisual): InkBox {
        val wifiSlot = visual.wifiSlot
        if (wifiSlot is IosWifiSlot.DataType) {
            val width = DataLabel.artboardWidth(wifiSlot.label)
            if (width != null) {
                // The artboard is the ink width plus a 1-unit margin on each side, so width - 1 is
                // the ink's right edge. The bottom 88.8 is TOP 17.4 + CAP_HEIGHT 71.4.
                return InkBox(1f, DataLabel.TOP, width - 1f, 88.8f)
            }
            // An unsupported label falls back to the WiFi glyph's bounds.
            return wifiGlyphInkBox()
        }
        if (wifiSlot == IosWifiSlot.None) {
            // With no WiFi slot, the whole artboard is reserved.
            return InkBox(0f, 0f, Wifi.ARTBOARD_W, Wifi.ARTBOARD_H)
        }
        return wifiGlyphInkBox()
    }

    internal fun inkBox(kind: IosIconKind, visual: IosVisual): InkBox = when (kind) {
        // The right edge 208.2 is the cap's furthest point, CAP_LEFT 193.9 + CAP_W 14.3.
        IosIconKind.BATTERY -> InkBox(1f, 1f, 208.20001f, 101f)
        IosIconKind.CELL -> cellInkBox(visual)
        IosIconKind.WIFI -> wifiInkBox(visual)
    }

    /**
     * ITU-R BT.709 luminance test for the ink colour: true when it is below half brightness.
     */
    fun isDarkInk(color: Int): Boolean {
        // Takes R, G and B from bits 16-23, 8-15 and 0-7. Alpha is ignored.
        val luminance = 0.2126f * ((color shr 16) and 0xFF) + 0.7152f * ((color shr 8) and 0xFF) + 0.0722f * (color and 0xFF)
        // For example, 0xFF808080 gives 128/255 ≈ 0.502, which is not dark.
        return luminance / 0xFF < 0.5f
    }

    /** LOW and CHARGING always use [Battery.REMAINDER_ALPHA_LOW_CHARGING]. */
    fun remainderAlpha(inkColor: Int, state: IosBatteryState) = when (state) {
        // These states ignore the ink colour.
        IosBatteryState.LOW, IosBatteryState.CHARGING -> Battery.REMAINDER_ALPHA_LOW_CHARGING
        else -> remainderAlpha(inkColor)
    }

    /**
     * Body-remainder alpha for [inkColor]: 0.3 for dark ink, 0.5 for light ink.
     */
    fun remainderAlpha(inkColor: Int): Float = if (isDarkInk(inkColor)) Battery.REMAINDER_ALPHA_DARK_INK else Battery.REMAINDER_ALPHA_LIGHT_INK

    /** Relative icon sizing: each icon's draw scale within its slot. */
    object Relative {
        const val CELL_DRAW_SCALE = 0.825f

        const val CELL_DUAL_DRAW_SCALE = 0.836f

        const val CELL_DUAL_H = 1.042f
        const val CELL_SINGLE_H = 0.955f

        const val BATTERY_DRAW_SCALE = 0.891f
        const val WIFI_DRAW_SCALE = 0.627f

        const val CAP_W = 0.095f

        const val CAP_H = 0.26f
        const val CAP_GAP = 0.075f

        /**
         * Equals CLOCK_CAP declared below; a forward reference to it does not compile, so the
         * value is repeated.
         */
        const val BATTERY_H = 1f
        const val WIFI_W = 1.256f
        const val WIFI_H = 0.944f

        const val CLOCK_CAP = 1f

        const val V2_DRAW_SCALE = 1f

        /** Draw scale of [kind]; for the cell, [dualCell] selects the dual-SIM scale. */
        fun drawScale(kind: IosIconKind, dualCell: Boolean = false): Float {
            return when (kind) {
                IosIconKind.BATTERY -> BATTERY_DRAW_SCALE
                IosIconKind.WIFI -> WIFI_DRAW_SCALE
                IosIconKind.CELL -> {
                    // The flag only changes the cell's scale. Battery and WiFi ignore it.
                    if (dualCell) CELL_DUAL_DRAW_SCALE else CELL_DRAW_SCALE
                }
            }
        }

        /** Scaled width and height within the group; (0, 0) unless both sizes are positive. */
        fun sizeFor(
            kind: IosIconKind,
            groupWidth: Int,
            groupHeight: Int,
            dualCell: Boolean = false,
        ): Pair<Int, Int> {
            // A zero or negative dimension makes both results 0.
            if (groupWidth > 0 && groupHeight > 0) {
                val scale = drawScale(kind, dualCell)
                // For example, a width of 100 with the battery scale 0.891 gives 89. The clamp
                // keeps the result within the group.
                val width = (groupWidth * scale).roundToInt().coerceIn(0, groupWidth)
                val height = (groupHeight * scale).roundToInt().coerceIn(0, groupHeight)
                return Pair(width, height)
            }
            return Pair(0, 0)
        }
    }
}

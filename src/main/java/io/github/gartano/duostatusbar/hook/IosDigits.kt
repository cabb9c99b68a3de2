/*
 * Metrics and Android Paths for digit glyphs taken from IosGlyphOutlines.DIGITS, plus a
 * lightning-bolt polygon scaled to a given box.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.Path

object IosDigits {
    const val CAP_HEIGHT = 60.7f
    const val LARGE_BOLT_W = 67f
    const val LARGE_BOLT_H = 92f
    const val LARGE_BOLT_OUTLINE = 0f
    const val INLINE_BOLT_W = 40f
    const val INLINE_BOLT_H = 59f
    const val INLINE_BOLT_GAP = 5f

    /**
     * Characters missing from DIGITS measure 0, while glyph falls back to the '0' outline.
     */
    fun advance(c: Char): Float = IosGlyphOutlines.DIGITS[c]?.advance ?: 0f
    fun inkWidth(c: Char): Float = IosGlyphOutlines.DIGITS[c]?.width ?: 0f
    fun advanceMeasured(c: Char): Boolean = IosGlyphOutlines.DIGITS[c]?.advanceMeasured ?: false

    fun glyph(c: Char): IosGlyphOutlines.Glyph =
        IosGlyphOutlines.DIGITS[c] ?: IosGlyphOutlines.DIGITS.getValue('0')

    fun textInkWidth(text: String): Float {
        if (text.isEmpty()) return 0f
        var total = 0f
        // Every character except the last adds its advance, and the last adds only its ink width.
        // For "42" the result is advance('4') + inkWidth('2').
        for (i in 0 until text.length - 1) total += advance(text[i])
        return total + inkWidth(text.last())
    }

    fun groupWidth(text: String, hasBolt: Boolean): Float =
        textInkWidth(text) + if (hasBolt) 45f else 0f

    fun buildPath(glyph: IosGlyphOutlines.Glyph, dx: Float, dy: Float): Path {
        val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
        // Each contour is a flat float array. Its first pair is the start point, and each 8-float
        // group contributes one cubic from floats 2 to 7. Contours under 8 floats and leftover
        // trailing floats are skipped, and even-odd fill leaves inner counters hollow.
        for (c in glyph.contours) {
            if (c.size < 8) continue
            path.moveTo(c[0] + dx, c[1] + dy)
            var i = 0
            while (i + 7 < c.size) {
                path.cubicTo(
                    c[i + 2] + dx, c[i + 3] + dy,
                    c[i + 4] + dx, c[i + 5] + dy,
                    c[i + 6] + dx, c[i + 7] + dy,
                )
                i += 8
            }
            path.close()
        }
        return path
    }

    internal val BOLT_NORMALIZED = floatArrayOf(
        0.7133f, 0.0000f,
        0.7133f, 0.0975f,
        0.5667f, 0.3008f,
        0.5400f, 0.3856f,
        0.5533f, 0.4195f,
        0.6067f, 0.4449f,
        0.9800f, 0.4364f,
        0.9933f, 0.4619f,
        0.9800f, 0.4873f,
        0.6600f, 0.7076f,
        0.4467f, 0.8941f,
        0.2867f, 0.9958f,
        0.2867f, 0.9110f,
        0.4333f, 0.6992f,
        0.4600f, 0.6144f,
        0.4067f, 0.5720f,
        0.0333f, 0.5720f,
        0.0067f, 0.5466f,
        0.1800f, 0.3941f,
        0.2733f, 0.3432f,
        0.4600f, 0.1822f,
    )

    /**
     * BOLT_NORMALIZED holds x,y fractions of a unit box, scaled to w by h around (cx, cy) and
     * joined with straight lines. For the large bolt, left = 95.65 - 33.5 = 62.15 and top = 5, so
     * the first point is (≈109.94, 5).
     */
    fun boltPath(w: Float, h: Float, cx: Float, cy: Float): Path {
        val left = cx - w / 2f
        val top = cy - h / 2f
        return Path().apply {
            var i = 0
            while (i < BOLT_NORMALIZED.size) {
                val x = left + BOLT_NORMALIZED[i] * w
                val y = top + BOLT_NORMALIZED[i + 1] * h
                if (i == 0) moveTo(x, y) else lineTo(x, y)
                i += 2
            }
            close()
        }
    }

    fun largeBoltPath(): Path = boltPath(LARGE_BOLT_W, LARGE_BOLT_H, 95.65f, 51f)
    fun inlineBoltPath(cx: Float, cy: Float): Path = boltPath(INLINE_BOLT_W, INLINE_BOLT_H, cx, cy)
}

package io.github.gartano.duostatusbar.hook

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathIterator
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.os.Build
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Glyph outlines for the percent digits ([IosDigits]) and the data labels ([IosLabelGlyphs]),
 * read once at run time from the bundled DejaVu Sans Condensed Bold font (a class-path resource
 * beside this class, so it loads from the module APK inside SystemUI too).
 *
 * Units: x starts at the glyph's left ink edge, y starts at the cap top and grows down to the
 * baseline at the cap height the callers use (60.7 for digits, 71.4 for labels).
 */
object IosGlyphOutlines {
    /** [contours] hold groups of 8 floats per cubic segment: start, control 1, control 2, end. */
    class Glyph(
        val advance: Float,
        val width: Float,
        val advanceMeasured: Boolean,
        val contours: List<FloatArray>,
    )

    private const val FONT = "DejaVuSansCondensed-Bold.ttf"
    private const val TEXT_SIZE = 200f

    private val paint: Paint? by lazy {
        try {
            val bytes = requireNotNull(IosGlyphOutlines::class.java.getResourceAsStream(FONT)) { "$FONT missing" }
                .use { it.readBytes() }
            val buffer = ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes)
            buffer.flip()
            val family = FontFamily.Builder(Font.Builder(buffer).build()).build()
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = Typeface.CustomFallbackBuilder(family).build()
                textSize = TEXT_SIZE
            }
        } catch (t: Throwable) {
            IosV2Log.failureOnce("glyphs.font", t)
            null
        }
    }

    val DIGITS: Map<Char, Glyph> by lazy { build("0123456789", IosDigits.CAP_HEIGHT) }
    val LABELS: Map<Char, Glyph> by lazy { build("LTEG345+", IosGeometry.DataLabel.CAP_HEIGHT) }

    /** An unloadable font gives no glyphs rather than a throw. */
    private fun build(chars: String, capHeight: Float): Map<Char, Glyph> {
        val paint = paint ?: return emptyMap()
        val capTop = -boundsOf(textPath(paint, 'H')).top
        if (capTop <= 0f) return emptyMap()
        val scale = capHeight / capTop
        return chars.associateWith { c ->
            val path = textPath(paint, c)
            val ink = boundsOf(path)
            Glyph(
                advance = paint.measureText(c.toString()) * scale,
                width = ink.width() * scale,
                advanceMeasured = true,
                contours = contours(path, -ink.left, capTop, scale),
            )
        }
    }

    private fun textPath(paint: Paint, c: Char): Path =
        Path().also { paint.getTextPath(c.toString(), 0, 1, 0f, 0f, it) }

    private fun boundsOf(path: Path): RectF = RectF().also { path.computeBounds(it, true) }

    /** Outline as cubic groups, shifted by ([dx], [dy]) then scaled; lines, quads and conics become cubics. */
    private fun contours(path: Path, dx: Float, dy: Float, scale: Float): List<FloatArray> {
        val out = mutableListOf<FloatArray>()
        var contour = ArrayList<Float>()
        fun flush() {
            if (contour.size >= 8) out += contour.toFloatArray()
            contour = ArrayList()
        }
        fun cubic(vararg p: Float) = p.forEachIndexed { i, v -> contour += (v + if (i % 2 == 0) dx else dy) * scale }
        if (Build.VERSION.SDK_INT < 34) {
            // Older releases have no PathIterator: the outline is flattened to lines instead;
            // a move shows as two points with the same fraction.
            val pts = path.approximate(0.05f)
            var i = 3
            while (i < pts.size) {
                if (pts[i] == pts[i - 3]) flush()
                else cubic(pts[i - 2], pts[i - 1], pts[i - 2], pts[i - 1], pts[i + 1], pts[i + 2], pts[i + 1], pts[i + 2])
                i += 3
            }
            flush()
            return out
        }
        val iterator = path.pathIterator
        val p = FloatArray(8)
        while (iterator.hasNext()) {
            when (val verb = iterator.next(p, 0)) {
                PathIterator.VERB_MOVE, PathIterator.VERB_CLOSE -> flush()
                PathIterator.VERB_LINE -> cubic(p[0], p[1], p[0], p[1], p[2], p[3], p[2], p[3])
                PathIterator.VERB_QUAD, PathIterator.VERB_CONIC -> {
                    // A conic of weight w is close to the cubic with controls 4w/(3(1+w)) of the
                    // way to its control point; a quad is the exact case w = 1 (2/3).
                    val w = if (verb == PathIterator.VERB_CONIC) p[6] else 1f
                    val k = 4f * w / (3f * (1f + w))
                    cubic(
                        p[0], p[1],
                        p[0] + k * (p[2] - p[0]), p[1] + k * (p[3] - p[1]),
                        p[4] + k * (p[2] - p[4]), p[5] + k * (p[3] - p[5]),
                        p[4], p[5],
                    )
                }
                PathIterator.VERB_CUBIC -> cubic(*p)
            }
        }
        flush()
        return out
    }
}

/*
 * Looks up label glyph metrics and outlines by character in IosGlyphOutlines.LABELS. Characters
 * absent from the table get zero sizes and no glyph.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.Path

internal object IosLabelGlyphs {
    val CAP_HEIGHT: Float = 71.4f

    fun advance(char: Char): Float = IosGlyphOutlines.LABELS[char]?.advance ?: 0f

    fun advanceMeasured(char: Char): Boolean = IosGlyphOutlines.LABELS[char]?.advanceMeasured ?: false

    fun bearing(char: Char): Float = 0f

    /**
     * Advances of all but the last character, plus the last one's ink width; "5G" is advance('5')
     * + width('G').
     */
    fun groupInkWidth(label: String): Float {
        if (label.isEmpty()) return 0f
        var advances = 0f
        for (index in 0 until label.length - 1) {
            advances += advance(label[index])
        }
        return inkWidth(label.last()) + advances
    }

    fun inkWidth(char: Char): Float = IosGlyphOutlines.LABELS[char]?.width ?: 0f

    fun glyph(char: Char): IosGlyphOutlines.Glyph? = IosGlyphOutlines.LABELS[char]

    fun supports(char: Char): Boolean = IosGlyphOutlines.LABELS.containsKey(char)

    /**
     * Reads each contour in 8-float blocks, offset by the origin. The first pair is the start
     * point, and each block's last six floats give one cubic. Later blocks' first pairs are
     * unused, and contours under 8 floats are skipped.
     */
    fun buildPath(
        glyph: IosGlyphOutlines.Glyph,
        artboardX: Float,
        baselineY: Float,
    ): Path =
        Path().apply {
            fillType = Path.FillType.EVEN_ODD
            for (contour in glyph.contours) {
                if (contour.size < 8) continue
                moveTo(artboardX + contour[0], baselineY + contour[1])
                var index = 0
                while (index + 7 < contour.size) {
                    cubicTo(
                        artboardX + contour[index + 2],
                        baselineY + contour[index + 3],
                        artboardX + contour[index + 4],
                        baselineY + contour[index + 5],
                        artboardX + contour[index + 6],
                        baselineY + contour[index + 7],
                    )
                    index += 8
                }
                close()
            }
        }
}

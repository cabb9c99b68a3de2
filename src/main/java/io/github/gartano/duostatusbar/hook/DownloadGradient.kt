package io.github.gartano.duostatusbar.hook

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * A download wash gradient: a validated colour list plus the stored angle, with the
 * gradient line through the layer derived from that angle.
 *
 * The angle is stored as set and normalized on construction: negative values and anything
 * past 359 wrap into 0-359, since values 360 apart share one direction. 180 is the line
 * drawn backwards relative to 0.
 */
data class DownloadGradient(val colors: List<Int>, val angle: Int) {

    /**
     * Throws IllegalArgumentException outside 2-5 colours. Having at least two also keeps
     * rivePositions from dividing by a lastIndex of zero.
     */
    init {
        require(colors.size in DownloadProgress.MIN_GRADIENT_COLORS..DownloadProgress.MAX_GRADIENT_COLORS)
    }

    /** [angle] wrapped into 0-359. */
    val normalizedAngle: Int = ((angle % 360) + 360) % 360

    /**
     * Where the colour line runs across the layer, from the angle: 0 runs left to right and
     * larger angles turn clockwise on screen. The line ends at the rectangle's extent along
     * its own direction, so the gradient covers the whole rectangle at any angle, corners included.
     */
    fun points(left: Float, top: Float, right: Float, bottom: Float): FloatArray {
        val radians = (normalizedAngle * Math.PI.toFloat() / 180f).toDouble()
        val ux = cos(radians).toFloat()
        // Screen y grows downward, so a positive sine turns the line clockwise.
        val uy = sin(radians).toFloat()
        // This is half the rectangle's extent along the line. A 100x40 rectangle at 45 degrees
        // gives 0.707*50 + 0.707*20, about 49.5; at 0 degrees it is 50.
        val half = (abs(ux) * ((right - left) / 2f)) + (abs(uy) * ((bottom - top) / 2f))
        val centerX = (left + right) / 2f
        val centerY = (top + bottom) / 2f
        return floatArrayOf(centerX - ux * half, centerY - uy * half, centerX + ux * half, centerY + uy * half)
    }

    /**
     * The colours padded to the renderer's fixed five-stop shape; short palettes repeat a
     * colour of the palette for the unused stops, which sit at position 1f.
     */
    fun riveColors(): List<Int> =
            colors + List(DownloadProgress.MAX_GRADIENT_COLORS - colors.size) { colors.last() }

    /** Evenly spaced stops matching [riveColors], padded with 1f. */
    fun rivePositions(): List<Float> =
            colors.indices.map { it.toFloat() / colors.lastIndex } +
                    List(DownloadProgress.MAX_GRADIENT_COLORS - colors.size) { 1f }
}

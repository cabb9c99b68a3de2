/*
 * Renders one iOS-style status bar glyph (battery, Wi-Fi or cell) as an Android Drawable, handing
 * the painting to IosGlyphRenderer with the current IosVisual, alpha and any captured tint. The
 * visual changes through update or userTransform, and each change invalidates so the host redraws.
 * draw either fills the bounds or, in relative mode, centers a size from IosGeometry.Relative.
 * Tints from setTint, setTintList or, when enabled, setColorFilter are stored as a color override
 * rather than applied as a filter.
 */
package io.github.gartano.duostatusbar.hook

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

/** Dynamic stock SystemUI-space Drawable that renders one iOS composition. */
internal abstract class IosGlyphDrawable(
    val kind: IosIconKind,
    private var visual: IosVisual?,
    stockWidth: Int,
    stockHeight: Int,
    initialUserTransform: IosUserTransform = IosUserTransform(),
    private val relativeSize: Boolean = false,
    private val captureColorFilter: Boolean = false,
) : Drawable() {
    /**
     * Keeps the transform while visual is null; the getter prefers the visual's own transform.
     */
    private var fallbackUserTransform: IosUserTransform = initialUserTransform
    private var stockWidth: Int = stockWidth
    private var stockHeight: Int = stockHeight
    /**
     * Null until a visible tint arrives; once set it is passed to the renderer as colorOverride
     * and never reset to null.
     */
    private var capturedTint: Int? = null
    private var drawableAlpha: Int = 255

    var userTransform: IosUserTransform
        get() = visual?.userTransform ?: fallbackUserTransform
        set(value) {
            // Writing both keeps the getter consistent whether or not a visual exists yet.
            fallbackUserTransform = value
            visual = visual?.copy(userTransform = value)
            invalidateSelf()
        }

    fun update(newVisual: IosVisual) {
        // The equality check skips a redraw when the host pushes an unchanged visual.
        if (newVisual == visual) return
        visual = newVisual
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn until a visual is supplied, and empty bounds are skipped too.
        val current = visual ?: return
        val bounds = this.bounds
        if (bounds.width() <= 0 || bounds.height() <= 0) return
        // Restoring in finally undoes both translations even on the early return or if rendering
        // throws.
        val checkpoint = canvas.save()
        try {
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
            if (!relativeSize) {
                renderInto(canvas, current, bounds.width(), bounds.height())
                return
            }
            val (width, height) = IosGeometry.Relative.sizeFor(
                kind = kind,
                groupWidth = bounds.width(),
                groupHeight = bounds.height(),
                dualCell = current.cellMode == IosCellMode.DUAL,
            )
            // A non-positive relative size falls back to filling the whole bounds.
            if (width <= 0 || height <= 0) {
                renderInto(canvas, current, bounds.width(), bounds.height()); return
            }
            // Center the relatively sized glyph inside the stock bounds.
            canvas.translate((bounds.width() - width) / 2f, (bounds.height() - height) / 2f)
            // With bounds 40x20 and a relative size 30x12, the shift above is 5 by 4.
            renderInto(canvas, current, width, height)
        } finally {
            canvas.restoreToCount(checkpoint)
        }
    }

    /**
     * A stock size of zero or less falls back to the renderer's artboard size, rounded to nearest,
     * so 23.6 becomes 24.
     */
    override fun getIntrinsicWidth(): Int = stockWidth.takeIf { it > 0 } ?: fallbackArtboardWidth()

    override fun getIntrinsicHeight(): Int = stockHeight.takeIf { it > 0 } ?: fallbackArtboardHeight()

    override fun getAlpha(): Int = drawableAlpha

    override fun setAlpha(alpha: Int) {
        // Out-of-range values are clamped (300 becomes 255); an unchanged alpha skips the redraw.
        val clamped = alpha.coerceIn(0, 255)
        if (clamped == drawableAlpha) return
        drawableAlpha = clamped
        invalidateSelf()
    }

    override fun getColorFilter(): ColorFilter? = null

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Only PorterDuff filters are read, and an unreadable color is ignored; the filter itself
        // is never applied.
        if (!captureColorFilter) return
        val porterDuff = colorFilter as? PorterDuffColorFilter ?: return
        val color = try {
            PorterDuffColourField.INSTANCE.get()?.getInt(porterDuff)
        } catch (_: Throwable) {
            null
        }
        color?.let(::captureTint)
    }

    override fun setTint(tintColor: Int) = captureTint(tintColor)

    /**
     * A null list maps to transparent, which captureTint drops, so the previous tint stays.
     */
    override fun setTintList(tint: ColorStateList?) = captureTint(tint?.defaultColor ?: Color.TRANSPARENT)

    override fun setTintMode(tintMode: PorterDuff.Mode?) = Unit

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    @Suppress("unused")
    internal val visualForTest: IosVisual? get() = visual

    private fun renderInto(canvas: Canvas, current: IosVisual, width: Int, height: Int) {
        // Alpha is passed as a fraction, so 128 becomes about 0.502.
        IosGlyphRenderer.draw(
            canvas = canvas,
            kind = kind,
            visual = current,
            width = width,
            height = height,
            alpha = drawableAlpha / 255f,
            colorOverride = capturedTint,
        )
    }

    private fun captureTint(color: Int) {
        // Fully transparent colors are ignored so a clearing tint cannot hide the glyph; a
        // repeated color skips the redraw.
        if (Color.alpha(color) == 0 || color == capturedTint) return
        capturedTint = color
        invalidateSelf()
    }

    private fun fallbackArtboardWidth(): Int {
        return IosGlyphRenderer.artboardWidth(kind, fallbackVisual()).roundToInt()
    }

    private fun fallbackArtboardHeight(): Int {
        return IosGlyphRenderer.artboardHeight(kind, fallbackVisual()).roundToInt()
    }

    /**
     * Without a visual, intrinsic size is measured from a default visual for the part matching
     * kind.
     */
    private fun fallbackVisual(): IosVisual = visual ?: IosVisual(partOf(kind))

    private fun partOf(kind: IosIconKind): IosPart = when (kind) {
        IosIconKind.BATTERY -> IosPart.BATTERY
        IosIconKind.WIFI -> IosPart.WIFI
        IosIconKind.CELL -> IosPart.CELL
    }
}

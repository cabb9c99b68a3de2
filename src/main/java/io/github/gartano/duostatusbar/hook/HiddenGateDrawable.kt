/*
 * Wraps an optional stock drawable and gates it on the shared IosExtras.hidden flag. While hidden,
 * it draws nothing and reports zero intrinsic size. Otherwise it draws the stock drawable at the
 * size stored in HiddenGateState, falling back to the stock's intrinsic size. Alpha, color filter,
 * tint and visibility are forwarded to the stock drawable.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class HiddenGateDrawable(
    private val state: HiddenGateState,
    private val stock: Drawable?
) : Drawable() {

    /**
     * A non-positive stored size falls back to intrinsic size, then 0; e.g. stockWidthPx 0 with
     * intrinsic 24 gives 24.
     */
    private val stockWidth: Int get() = state.stockWidthPx.takeIf { it > 0 } ?: stock?.intrinsicWidth ?: 0
    private val stockHeight: Int get() = state.stockHeightPx.takeIf { it > 0 } ?: stock?.intrinsicHeight ?: 0

    override fun draw(canvas: Canvas) {
        if (IosExtras.hidden) return
        val target = stock ?: return
        val sw = stockWidth
        val sh = stockHeight
        if (sw <= 0 || sh <= 0) return

        // Only this drawable's top-left corner is used, and the stock drawable keeps its own size;
        // e.g. bounds (10,5,50,5) has zero height, giving left 10, top 0.
        bounds.let { src ->
            val left = if (src.width() > 0) src.left else 0
            val top = if (src.height() > 0) src.top else 0
            target.setBounds(left, top, left + sw, top + sh)
        }
        target.draw(canvas)
    }

    override fun setAlpha(alpha: kotlin.Int) {
        stock?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        stock?.colorFilter = colorFilter
    }

    override fun getOpacity(): kotlin.Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): kotlin.Int = if (IosExtras.hidden || stock == null) 0 else stockWidth
    override fun getIntrinsicHeight(): kotlin.Int = if (IosExtras.hidden || stock == null) 0 else stockHeight

    /**
     * Without a stock drawable, alpha reads as opaque and every setter does nothing.
     */
    override fun getAlpha(): kotlin.Int = stock?.alpha ?: 0xFF
    override fun getColorFilter(): ColorFilter? = stock?.colorFilter
    override fun getConstantState(): Drawable.ConstantState = state

    override fun setTint(tintColor: kotlin.Int) {
        stock?.setTint(tintColor)
    }

    override fun setTintList(tint: android.content.res.ColorStateList?) {
        stock?.setTintList(tint)
    }

    override fun setTintMode(tintMode: android.graphics.PorterDuff.Mode?) {
        stock?.setTintMode(tintMode)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // Reports no change when there is no stock drawable.
        return stock?.setVisible(visible, restart) ?: false
    }
}

/*
 * Custom view that paints one status-bar glyph of a fixed kind through IosGlyphRenderer, using the
 * latest IosVisual given to render. Until render supplies a visual, or after teardown clears it,
 * onDraw paints nothing.
 */
package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.graphics.Canvas
import android.view.View

internal class IosCanvasView(context: Context, val kind: IosIconKind) : View(context) {
    private var visual: IosVisual? = null
    /** Draw only the ink size from IosGeometry.Relative, centered within the view. */
    var relativeSize: Boolean = false

    /**
     * Lets onDraw run and keeps the view non-interactive and hidden from accessibility services.
     */
    init {
        setWillNotDraw(false)
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val visual = visual ?: return
        if (relativeSize) {
            // Asks IosGeometry.Relative for the ink box. Example: a 100x40 view with a 60x30 ink
            // box is shifted by (20, 5). A non-positive size falls through to drawing at full view
            // size.
            val ink = IosGeometry.Relative.sizeFor(kind, width, height, visual.cellMode == IosCellMode.DUAL)
            val w = ink.first; val h = ink.second
            if (w > 0 && h > 0) {
                val save = canvas.save()
                try {
                    canvas.translate((width - w) / 2f, (height - h) / 2f)
                    IosGlyphRenderer.draw(canvas, kind, visual, w, h)
                } finally {
                    canvas.restoreToCount(save)
                }
                return
            }
        }
        IosGlyphRenderer.draw(canvas, kind, visual, width, height)
    }

    fun render(v: IosVisual) {
        // Skipping equal visuals avoids needless redraws on repeated updates.
        if (v == visual) return
        visual = v
        invalidate()
    }

    fun start(): Boolean {
        invalidate()
        return true
    }

    fun teardown() {
        visual = null
    }
}

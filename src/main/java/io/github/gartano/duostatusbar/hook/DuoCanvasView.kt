/*
 * Draws the Duo element on a plain View from the last DuoVisual it was given. render trims the
 * visual through the current part, stores it and invalidates. onDraw then fits the artboard into
 * the view, puts the origin at the ring centre and draws the ring, then the cell dots. One Paint,
 * RectF and Path are shared by all drawing helpers, so each helper sets the style and colour it
 * needs before drawing.
 */
package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

/**
 * The Duo element drawn with Canvas: the ring's arcs fill with the battery level (the left arc
 * over 0-50 %, the right over 50-100 %, per [RingGeometry]), the top gap holds the percent or the
 * charging bolt, the middle holds the clock, percent or network glyph, and the cell dots sit
 * inside the ring's right side. Drawn in artboard units, scaled to the view.
 */
class DuoCanvasView(context: Context) : View(context), DuoElement {

    /** The visual last rendered, after this view's [part] took its share. */
    var visual: DuoVisual? = null
        private set
    private var part = DuoPart.FULL
    private var ready = false
    private val readyCallbacks = ArrayList<() -> Unit>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * oval holds the ring's bounds for drawRing and drawWash; drawWifi overwrites it, so drawWifi
     * must run after them.
     */
    private val oval = RectF()
    private val path = Path()

    override fun getRendererName(): String = "canvas"
    override fun getUi(): View = this
    override fun getPart(): DuoPart = part
    override fun setPart(part: DuoPart) {
        this.part = part
        visual?.let { render(it) }
    }
    override fun isReady(): Boolean = ready
    override fun onFailed(callback: () -> Unit) {}
    override fun onReady(callback: () -> Unit) {
        if (ready) callback() else readyCallbacks += callback
    }

    override fun start(): Boolean {
        // Set before the queue runs, so a callback that calls onReady again runs at once instead
        // of joining the list being iterated.
        ready = true
        readyCallbacks.forEach { it() }
        readyCallbacks.clear()
        return true
    }

    override fun render(visual: DuoVisual) {
        this.visual = part.apply(visual)
        redraw(this)
    }

    /** Drops the element in from [dropLeadPx] above its seat. */
    override fun reveal(dropLeadPx: Int) {
        // A zero or negative lead leaves the view in place, unanimated.
        if (dropLeadPx <= 0) return
        // E.g. a 24 px lead starts the view at -24 and slides it to 0 over 250 ms.
        translationY = -dropLeadPx.toFloat()
        animate().translationY(0f).setDuration(REVEAL_MS).start()
    }

    override fun teardown() {
        ready = false
        animate().cancel()
        (parent as? android.view.ViewGroup)?.removeView(this)
    }

    override fun onDraw(canvas: Canvas) {
        val v = visual ?: return
        // Keeps the artboard's aspect; a zero-sized view gives scale 0 and nothing is drawn.
        val scale = minOf(width / RingGeometry.ARTBOARD_SIZE, height / RingGeometry.ARTBOARD_HEIGHT)
        if (scale <= 0f) return
        canvas.save()
        // Centres the scaled artboard: a 200 by 100 px view with a 100 by 100 artboard gets scale
        // 1 and shifts 50 px right.
        canvas.translate(
            (width - RingGeometry.ARTBOARD_SIZE * scale) / 2f,
            (height - RingGeometry.ARTBOARD_HEIGHT * scale) / 2f,
        )
        canvas.scale(scale, scale)
        // Artboard origin at the ring's centre.
        canvas.translate(RingGeometry.ARTBOARD_SIZE / 2f, RingGeometry.RING_CENTER_Y)
        val fg = BarTint.fgColor(context)
        if (v.showRing) drawRing(canvas, v, fg)
        if (v.showIndicators) drawIndicators(canvas, v, fg)
        canvas.restore()
    }

    private fun drawRing(canvas: Canvas, v: DuoVisual, fg: Int) {
        val r = RingGeometry.RING_RADIUS
        oval.set(-r, -r, r, r)
        // Percent goes in the top gap only if the middle isn't showing it; charging takes the gap
        // for the bolt instead.
        val percentInGap = v.showPercent && v.middleStyle != "percent"
        val gap = when {
            v.charging -> RingGeometry.GAP_CHARGING_DEG
            percentInGap -> RingGeometry.GAP_PERCENT_DEG
            else -> 0f
        }
        // Degrees per half of the track: no gap gives 180, a 40 degree gap gives 160.
        val side = (360f - gap) / 2f
        stroke(RingGeometry.RING_STROKE, withAlpha(fg, DIM))
        // Angles run clockwise from three o'clock, so 270 is the top; the dim track runs clockwise
        // from the gap's right edge round to its left edge.
        canvas.drawArc(oval, TOP + gap / 2f, 360f - gap, false, paint)
        // Each arc fills its side: trim / halfArc runs 0..1 over its half of the level.
        val half = RingGeometry.halfArc(v.charging)
        // A trim equal to halfArc fills its whole side; half of it fills half the side.
        val left = side * RingGeometry.trimLeft(v.level, v.charging, false) / half
        val right = side * RingGeometry.trimRight(v.level, v.charging, false) / half
        // Only the colour changes here; the track's stroke width carries over. Charging outranks
        // saver, and saver outranks a level of 20 or below.
        paint.color = when {
            v.charging -> CHARGING
            v.saver -> SAVER
            v.level <= LOW -> LOW_COLOR
            else -> fg
        }
        // Negative sweeps run anticlockwise: the left fill grows down from the gap's left edge,
        // the right fill grows up from the bottom.
        if (left > 0f) canvas.drawArc(oval, TOP - gap / 2f, -left, false, paint)
        if (right > 0f) canvas.drawArc(oval, BOTTOM, -right, false, paint)
        if (v.wash.opacity > 0f) drawWash(canvas, v.wash)
        if (v.eventVisible) {
            stroke(3f, EVENT)
            val ink = RingGeometry.RING_INK_RADIUS
            canvas.drawCircle(0f, 0f, ink, paint)
        }
        fill(fg)
        if (v.charging) drawBolt(canvas, 0f, -r, 13f)
        else if (percentInGap) text(canvas, v.percentText, 0f, -r, RingGeometry.percentFontSize(v.percentText))
        drawMiddle(canvas, v, fg)
    }

    /**
     * The wash's legs over the ring: leg offsets and lengths are fractions of the ring's circle,
     * measured clockwise from its top.
     */
    private fun drawWash(canvas: Canvas, wash: DownloadWash) {
        stroke(RingGeometry.RING_STROKE, withAlpha(wash.color, wash.opacity))
        paint.shader = wash.gradient?.points(oval.left, oval.top, oval.right, oval.bottom)?.let { (x0, y0, x1, y1) ->
            LinearGradient(x0, y0, x1, y1, wash.gradient.colors.toIntArray(), null, Shader.TileMode.CLAMP)
        }
        if (paint.shader != null) paint.alpha = (wash.opacity * 255).toInt()
        // Turns become degrees from the top: leftOffset 0.25 starts at 90 + 270 = 360, three
        // o'clock, and leftEnd 0.1 sweeps 36 degrees.
        if (wash.leftEnd > 0f) canvas.drawArc(oval, wash.leftOffset * 360f + TOP, wash.leftEnd * 360f, false, paint)
        if (wash.rightEnd > 0f) canvas.drawArc(oval, wash.rightOffset * 360f + TOP, wash.rightEnd * 360f, false, paint)
        // The paint is shared, so a leftover shader would tint every later draw.
        paint.shader = null
    }

    private fun drawMiddle(canvas: Canvas, v: DuoVisual, fg: Int) {
        fill(fg)
        // Text styles stop here; a clock text longer than four characters, e.g. 12:45, drops from
        // size 32 to 26.
        when (v.middleStyle) {
            "percent" -> return text(canvas, v.percentText, 0f, 0f, 40f)
            "clock" -> return text(canvas, v.clockText, 0f, 0f, if (v.clockText.length > 4) 26f else 32f)
        }
        // Wifi and cell styles force their glyph; other styles follow middleMode, and a mode
        // matching no branch draws nothing.
        val mode = when (v.middleStyle) {
            "wifi" -> SignalMapping.MIDDLE_WIFI
            "cell" -> SignalMapping.MIDDLE_NETWORK
            else -> v.middleMode
        }
        when (mode) {
            SignalMapping.MIDDLE_WIFI -> drawWifi(canvas, v, fg)
            SignalMapping.MIDDLE_NETWORK -> text(canvas, v.netLabel, 0f, 0f, 30f)
            SignalMapping.MIDDLE_AIRPLANE -> text(canvas, "\u2708", 0f, 0f, 40f)
            SignalMapping.MIDDLE_DND -> drawMoon(canvas, fg)
        }
    }

    private fun drawWifi(canvas: Canvas, v: DuoVisual, fg: Int) {
        // a, b and c go to the dots left to right, or to the fan's arcs outer to inner, with c
        // also on the base dot.
        val (a, b, c) = SignalMapping.wifiOpacities(v.wifiDots)
        if (v.wifiAsDots) {
            listOf(-18f to a, 0f to b, 18f to c).forEach { (x, alpha) ->
                fill(withAlpha(fg, alpha))
                canvas.drawCircle(x, 0f, RingGeometry.DOT_RADIUS, paint)
            }
            return
        }
        // A fan of three arcs over a dot; the outer arcs light with the level.
        fill(withAlpha(fg, c))
        canvas.drawCircle(0f, 14f, 5f, paint)
        listOf(14f to c, 24f to b, 34f to a).forEach { (radius, alpha) ->
            stroke(7f, withAlpha(fg, alpha))
            oval.set(-radius, 14f - radius, radius, 14f + radius)
            // Each arc is centred on the base dot and spans 225 to 315 degrees, the upward
            // quarter.
            canvas.drawArc(oval, 225f, 90f, false, paint)
        }
    }

    private fun drawMoon(canvas: Canvas, fg: Int) {
        path.reset()
        path.addCircle(RingGeometry.CENTER_MOON_X, 0f, 22f, Path.Direction.CW)
        val cut = Path().apply { addCircle(12f, -10f, 20f, Path.Direction.CW) }
        path.op(cut, Path.Op.DIFFERENCE)
        fill(fg)
        canvas.drawPath(path, paint)
    }

    private fun drawIndicators(canvas: Canvas, v: DuoVisual, fg: Int) {
        if (!v.showNetDots && !v.showExtraIcons) return
        // Indexed alongside CELL_DOT_POSITIONS, so it needs at least as many entries.
        val alphas = SignalMapping.cellOpacities(v.cellDots)
        RingGeometry.CELL_DOT_POSITIONS.forEachIndexed { i, (x, y) ->
            // Extra icons (DND as dots) light every dot in the DND colour.
            fill(if (v.showExtraIcons) DND else withAlpha(fg, alphas[i]))
            canvas.drawCircle(x, y, RingGeometry.DOT_RADIUS, paint)
        }
    }

    private fun drawBolt(canvas: Canvas, cx: Float, cy: Float, h: Float) {
        path.reset()
        // A six-point zigzag reaching h above and below the centre and 0.55 h either side.
        path.moveTo(cx + 0.2f * h, cy - h)
        path.lineTo(cx - 0.55f * h, cy + 0.15f * h)
        path.lineTo(cx - 0.05f * h, cy + 0.15f * h)
        path.lineTo(cx - 0.2f * h, cy + h)
        path.lineTo(cx + 0.55f * h, cy - 0.15f * h)
        path.lineTo(cx + 0.05f * h, cy - 0.15f * h)
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun text(canvas: Canvas, text: String, cx: Float, cy: Float, size: Float) {
        paint.textSize = size
        paint.textAlign = Paint.Align.CENTER
        paint.isFakeBoldText = true
        // ascent is negative, so this centres the glyph box on cy: ascent -30 and descent 8 put
        // the baseline 11 below cy.
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2f, paint)
    }

    private fun stroke(width: Float, color: Int) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = width
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = color
    }

    private fun fill(color: Int) {
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte: DIM 0.3 gives 76.
     */
    private fun withAlpha(color: Int, alpha: Float): Int = (color and 0xFFFFFF) or ((alpha * 255).toInt() shl 24)

    companion object {
        /** The posted redraw; static for the Java dispatchers (IndexedRunnable, ArgSupplier). */
        @JvmStatic fun redraw(view: DuoCanvasView) = view.invalidate()

        private const val TOP = 270f
        private const val BOTTOM = 90f
        private const val DIM = 0.3f
        private const val LOW = 20
        private const val REVEAL_MS = 250L
        private val CHARGING = Color.rgb(0x34, 0xC7, 0x59)
        private val SAVER = Color.rgb(0xFF, 0xCC, 0x00)
        private val LOW_COLOR = Color.rgb(0xFF, 0x3B, 0x30)
        private val EVENT = Color.rgb(0x0A, 0x84, 0xFF)
        private val DND = Color.rgb(0x5E, 0x5C, 0xE6)
    }
}

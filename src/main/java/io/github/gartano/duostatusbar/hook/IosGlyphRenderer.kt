/*
 * Draws three status-bar glyph kinds onto a Canvas from an IosVisual snapshot: Wi-Fi or a data
 * label, the battery, and cell signal. Fixed artboard coordinates are combined with shape tables
 * from IosGeometry, IosDigits and IosLabelGlyphs. draw fits the kind's artboard into the view,
 * applies the user scale and shift, and then dispatches to one private drawer. It undoes every
 * canvas change in a finally block. artboardWidth and artboardHeight are public, so callers can
 * size views with the same numbers the drawers use. Every color passes through withAlpha, which
 * folds a per-part factor and the caller's alpha into the color's own alpha.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * All geometry is in artboard units; the canvas is transformed artboard→view, then the
 * user transform is applied.
 */
internal object IosGlyphRenderer {
    /**
     * Draws nothing when the visual is hidden, when the view has no area, or when the fitted or
     * user scale is not positive. Otherwise restoreToCount undoes all canvas changes made here,
     * even if a drawer throws.
     */
    fun draw(
        canvas: Canvas,
        kind: IosIconKind,
        visual: IosVisual,
        width: Int,
        height: Int,
        alpha: Float = 1f,
        colorOverride: Int? = null,
    ) {
        if (!visual.visible || width <= 0 || height <= 0) return
        val artW = artboardWidth(kind, visual)
        val artH = artboardHeight(kind, visual)
        // This is a uniform fit: the smaller ratio wins, so the artboard fits both ways. Example:
        // a 100x50 view with the 209.2x102 battery gives min(0.478, 0.490) = 0.478.
        val artboardScale = min(width / artW, height / artH)
        if (artboardScale <= 0f) return

        // Centers the scaled artboard. In the 100x50 battery example, offsetX is 0 and offsetY is
        // (50 - 102*0.478)/2, about 0.62.
        val offsetX = (width - artW * artboardScale) / 2f
        val offsetY = (height - artH * artboardScale) / 2f
        // Non-finite offsets fall back to 0, non-finite scales to 1.
        val userTransform = visual.userTransform
        val transform =
            IosUserTransform(
                if (userTransform.dxPx.isFinite()) userTransform.dxPx else 0f,
                if (userTransform.scale.isFinite()) userTransform.scale else 1f,
            )
        // The scale has already passed the finite check, so only zero or negative values stop
        // drawing here.
        if (transform.scale <= 0f) return

        val save = canvas.save()
        try {
            canvas.translate(offsetX, offsetY)
            canvas.scale(artboardScale, artboardScale)
            // The user scale pivots on the artboard center, so a scale above 1 grows the glyph
            // outward from its middle rather than from the top-left.
            if (transform.scale != 1f) {
                canvas.scale(
                    transform.scale,
                    transform.scale,
                    artW / 2f,
                    artH / 2f,
                )
            }
            // dxPx is in view pixels, so it is divided by both scales already on the canvas. For
            // example, dxPx 4 with artboardScale 0.5 and scale 2 translates 4 artboard units,
            // which lands 4 px on screen.
            if (transform.dxPx != 0f) {
                canvas.translate(transform.dxPx / (artboardScale * transform.scale), 0f)
            }
            when (kind) {
                IosIconKind.WIFI -> drawWifi(canvas, visual, alpha, colorOverride)
                IosIconKind.BATTERY -> drawBattery(canvas, visual, alpha, colorOverride)
                IosIconKind.CELL -> drawCell(canvas, visual, alpha, colorOverride)
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }

    /**
     * Sizes must match the coordinates the drawers use. For Wi-Fi, a DataType slot asks
     * IosGeometry.DataLabel for a label-specific width and falls back to 129.53 when that yields
     * null; any other slot uses 129.53 directly.
     */
    fun artboardWidth(kind: IosIconKind, visual: IosVisual): Float =
        when (kind) {
            IosIconKind.BATTERY -> 209.2f
            IosIconKind.WIFI -> {
                val slot = visual.wifiSlot
                (if (slot is IosWifiSlot.DataType) IosGeometry.DataLabel.artboardWidth(slot.label) else null) ?: 129.53f
            }
            IosIconKind.CELL ->
                when {
                    // Single mode and the BOTH role share the 150.1 width; any other role in dual
                    // mode takes 149.9.
                    visual.cellMode == IosCellMode.SINGLE -> 150.1f
                    visual.cellRole == IosCellRole.BOTH -> 150.1f
                    else -> 149.9f
                }
        }

    fun artboardHeight(kind: IosIconKind, visual: IosVisual): Float =
        when (kind) {
            IosIconKind.BATTERY -> 102f
            IosIconKind.WIFI -> 96.77f
            IosIconKind.CELL ->
                when {
                    visual.cellMode == IosCellMode.SINGLE -> 105.6f
                    visual.cellRole == IosCellRole.BOTH -> 105.6f
                    // In dual mode, DATA uses the shorter bars-only height and any other role the
                    // 31-unit dot row.
                    visual.cellRole == IosCellRole.DATA -> 66.3f
                    else -> 31f
                }
        }

    /**
     * None draws nothing. A DataType slot draws only its text label, and only if
     * IosGeometry.DataLabel supports it. Only the Wifi slot reaches the arcs and dot below.
     */
    private fun drawWifi(canvas: Canvas, visual: IosVisual, alpha: Float, colorOverride: Int?) {
        when (val slot = visual.wifiSlot) {
            IosWifiSlot.None -> return
            is IosWifiSlot.DataType -> {
                if (!IosGeometry.DataLabel.supports(slot.label)) return
                drawDataLabel(canvas, slot.label, alpha, colorOverride ?: visual.tint)
                return
            }
            IosWifiSlot.Wifi -> Unit
        }

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        val stroke =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
        val tint = colorOverride ?: visual.tint
        val geometry = IosGeometry.Wifi
        // The level rounds and clamps to 0..3 to index the alpha tables: 2.6 becomes 3 and -1
        // becomes 0. OUTER_ALPHA and INNER_ALPHA therefore need at least four entries.
        val level = visual.wifiLevel.roundToInt().coerceIn(0, 3)
        // Both arcs share one center and the stroke Paint, and each has its own radius, width and
        // span. The level changes only their alpha, never whether they are drawn.
        arc(
            canvas,
            stroke,
            64.809f,
            93.522f,
            83.843f,
            16.903f,
            0.232575f,
            0.884175f,
            withAlpha(tint, geometry.OUTER_ALPHA[level], alpha),
        )
        arc(
            canvas,
            stroke,
            64.809f,
            93.522f,
            50.053f,
            17.794f,
            0.220078f,
            0.889917f,
            withAlpha(tint, geometry.INNER_ALPHA[level], alpha),
        )
        // DOT_POINTS holds x,y pairs of a closed polygon.
        val dotPoints = geometry.DOT_POINTS
        // Joins the pairs with straight segments from the first point and closes back to it, so
        // the table needs an even length of at least two.
        val dotPath = Path()
        dotPath.moveTo(dotPoints[0], dotPoints[1])
        for (index in 2 until dotPoints.size step 2) {
            dotPath.lineTo(dotPoints[index], dotPoints[index + 1])
        }
        dotPath.close()
        canvas.drawPath(dotPath, fill.apply { color = withAlpha(tint, 1f, alpha) })
    }

    /**
     * Draws each character's outline on one baseline, starting one unit in. Characters with no
     * glyph are skipped without moving the pen, so the next glyph takes their place.
     */
    private fun drawDataLabel(canvas: Canvas, label: String, alpha: Float, color: Int) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        paint.color = withAlpha(color, 1f, alpha)
        var cursorX = 1f
        for (char in label) {
            val glyph = IosLabelGlyphs.glyph(char) ?: continue
            canvas.drawPath(IosLabelGlyphs.buildPath(glyph, cursorX, 17.4f), paint)
            cursorX = glyph.advance + cursorX
        }
    }

    /**
     * Layers from bottom to top: the rounded body at the remainder alpha, the level fill clipped
     * to that body, the cap, then either the in-body percentage or a large bolt. One Paint is
     * recolored before each draw.
     */
    private fun drawBattery(canvas: Canvas, visual: IosVisual, alpha: Float, colorOverride: Int?) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        val geometry = IosGeometry.Battery
        val body = RectF(1f, 1f, 190.3f, 101f)
        // A color override replaces the fill only in the NORMAL state; other states keep
        // batteryFillColor.
        val fillColor =
            if (visual.batteryState == IosBatteryState.NORMAL) colorOverride ?: visual.batteryFillColor else visual.batteryFillColor
        val bodyColor = colorOverride ?: visual.tint
        val remainderAlpha = IosGeometry.remainderAlpha(bodyColor, visual.batteryState)
        // In LOW and the two charging states, in-body digits are painted white over the fill
        // instead of being cleared out.
        val boltPercentCutout =
            visual.percentInside && visual.batteryState in
                setOf(
                    IosBatteryState.LOW,
                    IosBatteryState.CHARGING,
                    IosBatteryState.CHARGING_SAVER,
                )
        // An offscreen layer keeps the CLEAR-mode digits from punching through what lies beneath.
        val useLayer = visual.percentInside && !boltPercentCutout
        // -1 marks that no layer was saved; restoreToCount runs only when useLayer is true.
        val layer = if (useLayer) canvas.saveLayer(null, null) else -1
        try {
            val shell = Path().apply { addRoundRect(body, geometry.BODY_RADIUS, geometry.BODY_RADIUS, Path.Direction.CW) }
            canvas.drawPath(shell, paint.apply { color = withAlpha(bodyColor, remainderAlpha, alpha) })
            // The save/clipPath/restore pair limits the clip to the fill, so its square right edge
            // is cut to the body's rounded corners while the cap stays unclipped.
            canvas.save()
            canvas.clipPath(shell)
            // The fill starts at x = 1, the body's left edge, so fillWidth(level) is added to that
            // offset.
            canvas.drawRect(
                1f,
                1f,
                geometry.fillWidth(visual.batteryLevel) + 1f,
                101f,
                paint.apply { color = withAlpha(fillColor, 1f, alpha) },
            )
            canvas.restore()
            val capPoints = geometry.CAP_POINTS
            val cap = Path()
            cap.moveTo(capPoints[0], capPoints[1])
            for (index in 2 until capPoints.size step 2) {
                cap.lineTo(capPoints[index], capPoints[index + 1])
            }
            cap.close()
            canvas.drawPath(
                cap,
                paint.apply {
                    // The cap is at full alpha only at a level of 1 or more; below that it matches
                    // the body's remainder alpha.
                    color = withAlpha(bodyColor, if (visual.batteryLevel >= 1f) 1f else remainderAlpha, alpha)
                },
            )
            // With the percentage inside, any bolt is drawn inline by drawPercentInside; the large
            // bolt is used only when the percentage is outside.
            if (visual.percentInside) {
                drawPercentInside(canvas, visual, boltPercentCutout, alpha)
            } else if (visual.boltAlpha > 0f) {
                canvas.drawPath(IosDigits.largeBoltPath(), paint.apply { color = withAlpha(bodyColor, visual.boltAlpha, alpha) })
            }
        } finally {
            if (useLayer) canvas.restoreToCount(layer)
        }
    }

    /**
     * Builds every digit into one even-odd Path, then either paints it white (outline) or erases
     * it with CLEAR. A matching bolt is added when boltAlpha is positive.
     */
    private fun drawPercentInside(canvas: Canvas, visual: IosVisual, outline: Boolean, alpha: Float) {
        // A level of 0.456 becomes 45.6, rounds to 46 and gives "46". Levels above 1 cap at "100"
        // and negatives at "0".
        val percent =
            (visual.batteryLevel * 100f)
                .roundToInt()
                .coerceIn(0, 100)
                .toString()
        val lightning = visual.boltAlpha > 0f
        val ink = IosDigits.textInkWidth(percent)
        // The group is centered on x = 95.65 by starting half its width to the left. groupWidth is
        // told about the bolt, so the digits and the bolt are centered together.
        val start = 95.65f - IosDigits.groupWidth(percent, lightning) / 2f
        // A one-element array holds the pen x so the forEach lambda can advance it by each glyph's
        // advance.
        val cursor = floatArrayOf(start)
        val digitPath =
            Path().apply {
                fillType = Path.FillType.EVEN_ODD
                percent.forEach { glyph ->
                    val current = IosDigits.glyph(glyph)
                    addPath(IosDigits.buildPath(current, cursor[0], 20.65f))
                    cursor[0] += current.advance
                }
            }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        if (outline) {
            canvas.drawPath(digitPath, paint.apply { color = withAlpha(Color.WHITE, 1f, alpha) })
            if (lightning) {
                // The inline bolt sits 25 units past the digits' ink width, at y 51, in the same
                // white.
                canvas.drawPath(
                    IosDigits.inlineBoltPath(
                        start + ink + 5f + 20f,
                        51f,
                    ),
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.FILL
                        color = withAlpha(Color.WHITE, 1f, alpha)
                    },
                )
            }
        } else {
            // CLEAR zeroes the pixels under the digits in the layer drawBattery saved, leaving
            // holes through both the body and the fill.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawPath(digitPath, paint)
            if (lightning) {
                canvas.drawPath(
                    IosDigits.inlineBoltPath(
                        start + ink + 5f + 20f,
                        51f,
                    ),
                    Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.FILL
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    },
                )
            }
        }
    }

    /**
     * Single mode draws only four bars and ignores cellRole. In dual mode, DATA draws bars, OTHER
     * draws the dot row shifted down by otherRowOffsetY, and BOTH draws bars and dots unshifted.
     */
    private fun drawCell(canvas: Canvas, visual: IosVisual, alpha: Float, colorOverride: Int?) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        val geometry = IosGeometry.Cell
        val color = colorOverride ?: visual.tint
        if (visual.cellMode == IosCellMode.SINGLE) {
            drawBars(
                canvas,
                paint,
                visual,
                geometry.SINGLE_BAR_HEIGHTS,
                25f,
                93.9f,
                39.3f,
                11.75f,
                color,
                alpha,
            )
            return
        }
        when (visual.cellRole) {
            IosCellRole.DATA ->
                drawBars(
                    canvas,
                    paint,
                    visual,
                    geometry.DUAL_BAR_HEIGHTS,
                    27f,
                    65.3f,
                    40.3f,
                    12.69f,
                    color,
                    alpha,
                )
            IosCellRole.OTHER -> {
                // The save/restoreToCount pair confines the row offset to the dots.
                val save = canvas.save()
                canvas.translate(0f, geometry.otherRowOffsetY())
                drawDots(canvas, paint, visual, color, alpha)
                canvas.restoreToCount(save)
            }
            IosCellRole.BOTH -> {
                drawBars(
                    canvas,
                    paint,
                    visual,
                    geometry.DUAL_BAR_HEIGHTS,
                    27f,
                    65.3f,
                    40.3f,
                    12.69f,
                    color,
                    alpha,
                )
                drawDots(canvas, paint, visual, color, alpha)
            }
        }
    }

    private fun drawDots(canvas: Canvas, paint: Paint, visual: IosVisual, color: Int, alpha: Float) {
        val geometry = IosGeometry.Cell
        // Clamped to 0..4 first. Dot i is lit when i < activeDots, so 2.5 lights dots 0, 1 and 2,
        // and 0 lights none.
        val activeDots = visual.cellDots.coerceIn(0f, 4f)
        repeat(4) { index ->
            val dotAlpha = if (index.toFloat() < activeDots) 1f else geometry.INACTIVE_ALPHA
            paint.color = withAlpha(color, dotAlpha, alpha)
            val centerX = geometry.dotCenterX(index)
            val centerY = geometry.dotCenterY()
            // Each dot is an ellipse 27 units wide and 29 tall around its center.
            canvas.drawOval(
                centerX - 13.5f,
                centerY - 14.5f,
                centerX + 13.5f,
                centerY + 14.5f,
                paint,
            )
        }
    }

    /**
     * Four bars share a bottom edge at baseY and rise by heights[index], so heights must hold at
     * least four entries. Lit bars follow the same index < filled rule as dots.
     */
    private fun drawBars(
        canvas: Canvas,
        paint: Paint,
        visual: IosVisual,
        heights: FloatArray,
        barWidth: Float,
        baseY: Float,
        stride: Float,
        radius: Float,
        color: Int,
        alpha: Float,
    ) {
        val filledBars = visual.cellBars.coerceIn(0f, 4f)
        repeat(4) { index ->
            val barAlpha = if (index.toFloat() < filledBars) 1f else IosGeometry.Cell.INACTIVE_ALPHA
            // Bars sit stride apart from x = 1. For example, the third bar in single mode spans 1
            // + 2*39.3 = 79.6 to 104.6.
            val left = 1f + index * stride
            canvas.drawRoundRect(
                left,
                baseY - heights[index],
                left + barWidth,
                baseY,
                radius,
                radius,
                paint.apply { this.color = withAlpha(color, barAlpha, alpha) },
            )
        }
    }

    /**
     * Angles count from 12 o'clock: start = -90 + startFraction*360 and sweep = sweepFraction*360.
     * So startFraction 0.25 starts at 3 o'clock, and sweepFraction 0.5 covers half a circle. The
     * sweep fraction comes before the start fraction in the parameter list.
     */
    private fun arc(
        canvas: Canvas,
        paint: Paint,
        centerX: Float,
        centerY: Float,
        radius: Float,
        strokeWidth: Float,
        sweepFraction: Float,
        startFraction: Float,
        color: Int,
    ) {
        canvas.drawArc(
            RectF(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius,
            ),
            -90f + startFraction * 360f,
            360f * sweepFraction,
            false,
            paint.apply {
                this.color = color
                this.strokeWidth = strokeWidth
            },
        )
    }

    /**
     * Multiplies the color's own alpha by the part factor and the caller's alpha, each clamped to
     * 0..1, and keeps RGB unchanged. Example: alpha 255, factor 0.5 and global 0.8 give
     * 255*0.5*0.8 = 102.
     */
    private fun withAlpha(color: Int, factor: Float, globalAlpha: Float): Int {
        val combined = Color.alpha(color) * factor.coerceIn(0f, 1f)
        val alpha = (combined * globalAlpha.coerceIn(0f, 1f)).roundToInt().coerceIn(0, 255)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }
}

/*
 * Implements four draw or semantics callbacks around one packed Long, chosen by kind. They draw
 * the text cursor handle tinted with the color, publish the cursor handle's position as selection
 * semantics, outline content with a haloed pill border on physical devices, or fill a backdrop
 * with the color.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.compose.state

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.ui.ColorTokens
import app.ui.EmulatorCheck
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.drawCursorHandleImage

// Shared body of several one-argument lambdas capturing a packed Long (a color or an offset).
internal class DrawLambda(private val color: Long, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The handle image is sized from half the cache area's width, so a 48-pixel-wide area
        // gives a radius of 24.
        0 -> { val drawScope = p1 as CacheDrawScope; val radius = drawScope.size.width / 2f
            val path = MathUtils.createHandle(drawScope, radius)
            // SrcIn keeps the handle's shape and replaces its pixels with the packed color.
            val colorFilter = BlendModeColorFilter(Color(color.toULong()), BlendMode.SrcIn)
            drawScope.onDrawWithContent(drawCursorHandleImage(radius, path, colorFilter)) }
        // The Long holds two float bit patterns, x in the high 32 bits and y in the low 32. For
        // example, Offset(1f, 2f) packs to 0x3F800000_40000000.
        1 -> { (p1 as SemanticsPropertyReceiver)[SelectionHandleInfoKey] = SelectionHandleInfo(
                Handle.Cursor,
                Offset(Float.fromBits((color shr 32).toInt()), Float.fromBits(color.toInt())),
                SelectionHandleAnchor.Middle,
                true
            ); Unit }
        2 -> { val scope = p1 as ContentDrawScope
            scope.drawContent()
            val size = scope.size
            if (EmulatorCheck.isPhysicalDevice) {
                val border = with(scope) { ColorTokens.borderWidth.toPx() }
                val halo = with(scope) { ColorTokens.haloWidth.toPx() }
                // Strokes are centered on the outline, so insetting by half the border keeps the
                // solid border inside the bounds. The wider halo stroke still reaches half the
                // halo width past them.
                val inset = border / 2f
                val rectSize = Size(size.width - border, size.height - border)
                // A radius of half the height rounds the ends fully, so a 40-pixel-tall bar gets
                // 20-pixel corners.
                val cornerRadius = CornerRadius(size.height / 2f, size.height / 2f)
                val base = Color(color.toULong())
                // The halo uses 45% of the color's alpha and is drawn first, so the full-strength
                // border paints over its middle.
                scope.drawRoundRect(base.copy(alpha = base.alpha * 0.45f), Offset(inset, inset), rectSize, cornerRadius,
                    style = Stroke(width = border + halo))
                scope.drawRoundRect(base, Offset(inset, inset), rectSize, cornerRadius,
                    style = Stroke(width = border))
            }
            Unit
        }
        else -> { val backdrop = p1 as DrawScope
            // Fills the whole scope with the packed color, with no shape or inset.
            backdrop.drawRect(Color(color.toULong())); Unit }
    }
}

// Kind 0 is foundation-android's cursor handle drawWithCache block; R8's MathUtils.createHandle is its
// createHandleImage (stand-in in stubs/compose-android).
private object MathUtils {
    fun createHandle(scope: CacheDrawScope, radius: Float) = scope.createHandleImage(radius)
}

package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Draws the backdrop of a glass surface.
 *
 * A translucent fill whose strength drops as [alphaState] rises, an
 * optional faint wash of [tintColor], a thin dark outline inset by
 * 1.5dp and an outline in [accentColor].
 */
class GlassBackdropDrawer(
    val dark: Boolean,
    val tinted: Boolean,
    val tintColor: Long,
    val accentColor: Long,
    val alphaState: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val base = if (dark) Color.White else Color.Black
        // Fill strength falls linearly with alphaState: at 0 it is 0.12 (dark) or 0.06 (light); at
        // 1 it is 0.048 or 0.024. Nothing clamps the value, so above about 1.67 the factor turns
        // negative.
        val alpha = (1f - alphaState.value * 0.6f) * (if (dark) 0.12f else 0.06f)
        drawScope.drawRect(base.copy(alpha = alpha))
        // Drawn after the base fill, so the tint wash lies on top of it.
        if (tinted) drawScope.drawRect(Color(tintColor.toULong()).copy(alpha = 0.04f))

        // Dark outline, inset by 1.5dp on every side.
        val inset = with(drawScope) { 1.5.dp.toPx() }
        val outlineWidth = with(drawScope) { ColorTokens.borderWidth.toPx() }
        val insetTwice = inset * 2f
        // Width and height each lose the inset twice, once per side, so the rectangle stays inset
        // by the same amount on all four edges.
        val outlineHeight = drawScope.size.height - insetTwice
        // A corner radius of half the inset height gives fully rounded ends.
        drawScope.drawRoundRect(
            Color.Black.copy(alpha = 0.18f),
            Offset(inset, inset),
            Size(drawScope.size.width - insetTwice, outlineHeight),
            CornerRadius(outlineHeight / 2f, outlineHeight / 2f),
            Stroke(outlineWidth),
        )

        // Accent outline, centred on the edge.
        val accentWidth = with(drawScope) { ColorTokens.borderWidth.toPx() }
        // A stroke is centred on its path. Shifting by half the width and shrinking the size by
        // the full width keeps the whole accent line inside the bounds.
        val halfAccentWidth = accentWidth / 2f
        val accentSize = Size(drawScope.size.width - accentWidth, drawScope.size.height - accentWidth)
        val accentRadius = drawScope.size.height / 2f
        drawScope.drawRoundRect(
            Color(accentColor.toULong()).let { it.copy(alpha = it.alpha * 0.45f) },
            Offset(halfAccentWidth, halfAccentWidth),
            accentSize,
            CornerRadius(accentRadius, accentRadius),
            Stroke(accentWidth),
        )
    }
}

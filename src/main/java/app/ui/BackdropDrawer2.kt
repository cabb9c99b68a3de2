package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws the backdrop of a glass surface.
 *
 * A translucent fill whose strength drops as [alphaState] rises, an
 * optional faint wash of [tintColor], a thin dark outline inset by
 * 1.5dp and an outline in [accentColor].
 */
class BackdropDrawer2(
    val dark: Boolean,
    val tinted: Boolean,
    val tintColor: Long,
    val accentColor: Long,
    val alphaState: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val base = if (dark) Color.c else Color.b
        // Fill strength falls linearly with alphaState: at 0 it is 0.12 (dark) or 0.06 (light); at
        // 1 it is 0.048 or 0.024. Nothing clamps the value, so above about 1.67 the factor turns
        // negative.
        val alpha = (1f - alphaState.value * 0.6f) * (if (dark) 0.12f else 0.06f)
        drawScope.P(Color.b(base, alpha))
        // Drawn after the base fill, so the tint wash lies on top of it.
        if (tinted) drawScope.P(Color.b(tintColor, 0.04f))

        // Dark outline, inset by 1.5dp on every side.
        val inset = drawScope.I(1.5f)
        val outlineWidth = drawScope.I(ColorTokens.borderWidth)
        val insetTwice = inset * 2f
        // Width and height each lose the inset twice, once per side, so the rectangle stays inset
        // by the same amount on all four edges.
        val outlineHeight = drawScope.d().height - insetTwice
        // A corner radius of half the inset height gives fully rounded ends.
        drawScope.k(
            Color.b(Color.b, 0.18f),
            Offset(inset, inset),
            Size(drawScope.d().width - insetTwice, outlineHeight),
            CornerRadius(outlineHeight / 2f, outlineHeight / 2f),
            Stroke(outlineWidth),
        )

        // Accent outline, centred on the edge.
        val accentWidth = drawScope.I(ColorTokens.borderWidth)
        // A stroke is centred on its path. Shifting by half the width and shrinking the size by
        // the full width keeps the whole accent line inside the bounds.
        val halfAccentWidth = accentWidth / 2f
        val accentSize = Size(drawScope.d().width - accentWidth, drawScope.d().height - accentWidth)
        val accentRadius = drawScope.d().height / 2f
        drawScope.k(
            Color.b(accentColor, Color.d(accentColor) * 0.45f),
            Offset(halfAccentWidth, halfAccentWidth),
            accentSize,
            CornerRadius(accentRadius, accentRadius),
            Stroke(accentWidth),
        )
    }
}

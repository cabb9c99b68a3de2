/*
 * Builds translucent "glass" pieces for Compose on the backdrop library. ThreeLayerBackdrop
 * captures a background layer and a page layer into two backdrops, and draws a top layer over
 * both. GlassSurface and GlassBackground blur whatever backdrop they are given. When
 * isBlurSupported is false, they paint a gradient instead. BackdropLocal carries the background
 * backdrop to the page and top layers, while the overlay gets a backdrop that combines both
 * captured layers.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberCombinedBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.vibrancy
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow

/**
 * Reading this local outside a provider throws, because the default factory calls error. In this
 * file, only ThreeLayerBackdrop provides a value.
 */
val BackdropLocal = staticCompositionLocalOf<LayerBackdrop> {
    error("LayerBackdrop not provided")
}

@Composable
fun ThreeLayerBackdrop(
    content: @Composable () -> Unit,
    overlay: @Composable (backdrop: Backdrop) -> Unit,
    page: @Composable (backdrop: LayerBackdrop) -> Unit,
) {
    val backgroundBackdrop = rememberLayerBackdrop()
    val pageBackdrop = rememberLayerBackdrop()
    // The combined backdrop samples both captured layers, so glass in the overlay shows the page
    // as well as the background behind it.
    val combinedBackdrop = rememberCombinedBackdrop(backgroundBackdrop, pageBackdrop)

    Box(
        modifier = Modifier
            .fillMaxSize(),
    ) {

        // Background layer, captured into backgroundBackdrop
        Box(
            modifier = Modifier
                .fillMaxSize()
                .layerBackdrop(backgroundBackdrop),
        ) {
            // The background layer is only a solid black fill, so glass that samples
            // backgroundBackdrop blurs black unless callers draw more into this layer.
            ScrimBox()
        }

        // Page layer, captured into pageBackdrop; its glass samples the background layer
        Box(
            modifier = Modifier
                .fillMaxSize()
                .layerBackdrop(pageBackdrop),
        ) {
            // The page receives backgroundBackdrop, not pageBackdrop. Glass inside the page
            // therefore samples only the layer beneath it, never the layer it is being captured
            // into.
            CompositionLocalProvider(BackdropLocal provides backgroundBackdrop) {
                page(backgroundBackdrop)
            }
        }

        // Top layer, drawn over both captured layers
        CompositionLocalProvider(BackdropLocal provides backgroundBackdrop) {
            // The overlay gets the combined backdrop, yet BackdropLocal still holds only the
            // background one. Content is composed after the overlay, so it draws on top of it.
            overlay(combinedBackdrop)
            content()
        }
    }
}

// Translucent bordered card
@Composable
fun GlassPanel(
    modifier: Modifier,
    shape: Shape = GlassTokens.PanelShape,
    colors: CardColors = CardDefaults.cardColors(),
    content: @Composable () -> Unit,
) {
    // The container alpha is replaced, not multiplied: a caller color at alpha 0.5 becomes 0.94.
    // Only the container and content colors are passed on from the caller's CardColors.
    Card(
        modifier = modifier.border(1.dp, Palette.Outline, shape),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = colors.containerColor.copy(alpha = 0.94f),
            contentColor = colors.contentColor,
        ),
    ) {
        Column(modifier = Modifier.wrapContentSize()) {
            content()
        }
    }
}

/**
 * The enabled flag changes three things: the default blur radius, whether the drop shadow is
 * drawn, and whether vibrancy is applied. The pressed flag only has an effect on the blur path.
 */
@Composable
fun GlassSurface(
    backdrop: Backdrop,
    modifier: Modifier,
    shape: Shape,
    enabled: Boolean = false,
    pressed: Boolean = false,
    blurRadius: Float = if (enabled) GlassTokens.EnabledBlurRadius else GlassTokens.BlurRadius,
    color: Color,
    showBorder: Boolean = true,
    highlight: () -> Highlight? = { Highlight.Default },
    shadow: () -> Shadow? = { Shadow.Default },
    content: @Composable () -> Unit,
) {

    // The drop shadow is only drawn when not enabled
    var surfaceModifier = modifier
    if (!enabled) {
        surfaceModifier = modifier.shadow(
            elevation = 8.dp,
            shape = shape,
            clip = false,
            ambientColor = Color.Black.copy(alpha = 0.14f),
            spotColor = Color.Black.copy(alpha = 0.14f),
        )
    }

    // The blur path draws color as a tint over the blurred backdrop. The fallback path ignores
    // backdrop, highlight, shadow and pressed entirely.
    var glassModifier = if (isBlurSupported) {
        surfaceModifier.drawBackdrop(
            backdrop = backdrop,
            shape = { shape },
            effects = {
                if (!enabled) vibrancy()
                blur(blurRadius)
            },
            highlight = highlight,
            shadow = shadow,
            layerBlock = {
                if (pressed) {
                    // Scaling in the layer block shrinks the surface to 98% while pressed, without
                    // changing its measured size in layout.
                    scaleX = 0.98f
                    scaleY = 0.98f
                }
            },
            onDrawSurface = {
                drawRect(color)
            },
        )
    } else {
        // Gradient fallback when the backdrop blur is not available
        surfaceModifier.background(
            Brush.verticalGradient(
                listOf(
                    color.copy(alpha = color.alpha + 0.06f),
                    color.copy(alpha = color.alpha * 0.55f),
                )
            ),
            shape,
        )
    }

    // The border is chained after the glass modifier, so it follows the same shape on both the
    // blur and gradient paths.
    if (showBorder) {
        glassModifier = glassModifier.border(
            1.dp,
            Brush.linearGradient(
                listOf(
                    GlassTokens.BorderHighlight,
                    Color.White.copy(alpha = 0.04f),
                    Palette.Accent.copy(alpha = 0.24f),
                )
            ),
            shape,
        )
    }

    Box(glassModifier) {
        content()
    }
}

// A full-width strip that fades from one edge; enabled puts the strong end at the top
@Composable
fun GlassBackground(
    backdrop: Backdrop,
    alpha: Dp,
    enabled: Boolean,
    modifier: Modifier,
) {
    // The alpha parameter sets the strip's height. Offscreen compositing makes the DstIn mask
    // below erase only this strip's own pixels, not the content drawn beneath it.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(alpha)
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen },
    ) {
        // In the fallback, enabled keeps the list order, so the 0.48 shade sits at the top and
        // fades to transparent at the bottom. When not enabled, the list is reversed and the
        // strong end is at the bottom.
        if (!isBlurSupported) {
            val colors = listOf(
                Palette.Shade.copy(alpha = 0.48f),
                Palette.Shade.copy(alpha = 0.16f),
                Color.Transparent,
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(if (!enabled) colors.reversed() else colors))
            )
        } else {
            Box(
                Modifier
                    .fillMaxSize()
                    .drawBackdrop(
                        backdrop = backdrop,
                        shape = { RectangleShape },
                        effects = {
                            blur(24f)
                        },
                    )
            )
            // Masks the blurred strip so it fades out away from its edge
            Canvas(Modifier.fillMaxSize()) {
                // DstIn keeps the blur where the mask is opaque. With enabled, black is at the
                // top, so the blur is full at the top edge and gone at the bottom.
                val mask = listOf(Color.Black, Color.Transparent)
                drawRect(
                    Brush.verticalGradient(if (enabled) mask else mask.reversed()),
                    blendMode = BlendMode.DstIn,
                )
            }
        }
    }
}

@Composable
fun GlassEdgeFades(
    backdrop: Backdrop,
    modifier: Modifier = Modifier,
    topHeight: Dp = 72.dp,
    bottomHeight: Dp = 92.dp,
) {
    Box(modifier.fillMaxSize()) {
        // The top strip passes true so its strong end meets the top edge. The bottom strip passes
        // false so its strong end meets the bottom edge.
        GlassBackground(backdrop, topHeight, true, Modifier.align(Alignment.TopCenter))
        GlassBackground(backdrop, bottomHeight, false, Modifier.align(Alignment.BottomCenter))
    }
}

@Composable
fun ScrimBox() {
    // Fills all available space with opaque black; ThreeLayerBackdrop uses it as the captured
    // background layer.
    Canvas(Modifier.fillMaxSize()) {
        drawRect(Color.Black)
    }
}

/**
 * Whether the theme's background color is dark, i.e. its luminance is below one half.
 */
@Composable
@ReadOnlyComposable
fun isBackgroundDark(): Boolean {
    // For example, a white background (luminance 1.0) gives false, and black (luminance 0.0) gives
    // true.
    return MaterialTheme.colorScheme.background.luminance() < 0.5f
}

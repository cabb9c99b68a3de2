// Stand-in for the kyant backdrop library's Modifier.drawBackdrop (a glass renderer, not served):
// draws plainly, without glass: the layer block is applied, the surface is drawn inside the shape,
// then the content on top. Effects run against a scope that changes nothing; highlight and shadow
// are not drawn.
package com.kyant.backdrop

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow

fun Modifier.drawBackdrop(
    backdrop: Backdrop,
    shape: () -> Shape,
    effects: BackdropEffectScope.() -> Unit,
    highlight: (() -> Highlight?)? = { Highlight.Default },
    shadow: (() -> Shadow?)? = { Shadow.Default },
    layerBlock: (GraphicsLayerScope.() -> Unit)? = null,
    onDrawSurface: (DrawScope.() -> Unit)? = null,
): Modifier {
    val layered = if (layerBlock != null) graphicsLayer(layerBlock) else this
    return layered.drawWithContent {
        val density: Density = this
        object : BackdropEffectScope, Density by density {}.effects()
        if (onDrawSurface != null) {
            val outline = shape().createOutline(size, layoutDirection, this)
            clipPath(Path().apply { addOutline(outline) }) { onDrawSurface() }
        }
        drawContent()
    }
}

// Stand-in for compose-foundation-android's Modifier.magnifier (Android-only Compose is not served),
// with the members the text field's selection magnifier calls (sourceCenter, onSizeChanged). On a
// device it shows android.widget.Magnifier, a platform window over the view that Compose content
// here does not have; the stand-in reads the source center on each draw and reports the platform
// magnifier's default size (100 x 48 dp) once attached, and draws the content unchanged.
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.channels.Channel

fun Modifier.magnifier(
    sourceCenter: Density.() -> Offset,
    onSizeChanged: ((DpSize) -> Unit)? = null,
): Modifier = this then MagnifierElement(sourceCenter, onSizeChanged)

private data class MagnifierElement(
    val sourceCenter: Density.() -> Offset,
    val onSizeChanged: ((DpSize) -> Unit)?,
) : ModifierNodeElement<MagnifierNode>() {
    override fun create() = MagnifierNode(sourceCenter, onSizeChanged)

    override fun update(node: MagnifierNode) {
        node.sourceCenter = sourceCenter
        node.onSizeChanged = onSizeChanged
    }
}

class MagnifierNode(
    var sourceCenter: Density.() -> Offset,
    var onSizeChanged: ((DpSize) -> Unit)?,
) : Modifier.Node(), DrawModifierNode {
    /** The last source center read, in pixels of the modified content. */
    var sourceCenterInPixels: Offset = Offset.Unspecified
        private set

    override fun onAttach() {
        onSizeChanged?.invoke(DpSize(100.dp, 48.dp))
    }

    override fun ContentDrawScope.draw() {
        drawContent()
        sourceCenterInPixels = requireDensity().sourceCenter()
    }

    // Called by the node's frame-update loop (app.preview.SuspendTask kind 9): on a device the draw
    // signals this channel and the loop then updates the platform magnifier window. No platform
    // window opens over Compose content here, so the channel is never signalled (the loop waits) and
    // the window stays null.
    var drawSignalChannel: Channel<Unit>? = Channel(Channel.CONFLATED)
    var magnifier: PlatformMagnifier? = null
}

// Stand-in for foundation-android's PlatformMagnifier (its API 28+ implementation): the wrapper
// around the android.widget.Magnifier window, with the member the update loop calls.
class PlatformMagnifier(val magnifier: android.widget.Magnifier)

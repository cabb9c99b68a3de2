// Stand-in for compose-foundation-android's selection handle image (AndroidSelectionHandles.android.kt,
// not served): createHandleImage, which the cursor and selection handles tint and draw. It draws the
// same teardrop (a radius-sized square in the top-left corner under a circle of that radius) into a
// fresh bitmap; the library keeps one cached bitmap instead.
package androidx.compose.foundation.text.selection

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import kotlin.math.ceil

internal fun CacheDrawScope.createHandleImage(radius: Float): ImageBitmap {
    val edge = ceil(radius).toInt() * 2
    val image = ImageBitmap(edge, edge)
    CanvasDrawScope().draw(this, layoutDirection, Canvas(image), Size(edge.toFloat(), edge.toFloat())) {
        drawRect(Color.Black, Offset.Zero, Size(radius, radius))
        drawCircle(Color.Black, radius, Offset(radius, radius))
    }
    return image
}

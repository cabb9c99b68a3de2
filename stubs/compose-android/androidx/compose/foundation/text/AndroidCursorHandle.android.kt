// Stand-in for the draw step of compose-foundation-android's cursor handle (AndroidCursorHandle.android.kt,
// not served; the library has it as an unnamed onDrawWithContent lambda): draw the content, then the
// tinted handle image turned 45 degrees clockwise, shifted right by the radius so its point sits at
// the top centre.
package androidx.compose.foundation.text

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.withTransform

internal fun drawCursorHandleImage(radius: Float, image: ImageBitmap, colorFilter: ColorFilter): ContentDrawScope.() -> Unit = {
    drawContent()
    withTransform({
        translate(left = radius)
        rotate(degrees = 45f, pivot = Offset.Zero)
    }) {
        drawImage(image, colorFilter = colorFilter)
    }
}

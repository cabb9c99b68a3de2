// Stand-in for compose-foundation-android's text-classification context-menu icons (Android-only
// Compose is not served): the icon of a classified-text item (open link, call, ...) given as an
// Android Drawable or a platform Icon, drawn into a bitmap at its intrinsic size and shown as an
// image, as the merged context-menu lambdas (app.compose.state.ComposeLambda kinds 2 and 3) call
// them with their Composer and changed flags.
package androidx.compose.foundation.text.contextmenu.internal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext

object TextClassificationMenuIcons {
    fun drawableIcon(drawable: Drawable, composer: Composer, changed: Int) {
        (@Composable {
            val bitmap = remember(drawable) {
                // Shapes without a size have no intrinsic size; they are drawn at 1x1.
                val width = drawable.intrinsicWidth.coerceAtLeast(1)
                val height = drawable.intrinsicHeight.coerceAtLeast(1)
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    drawable.setBounds(0, 0, width, height)
                    drawable.draw(Canvas(it))
                }.asImageBitmap()
            }
            Image(bitmap, null)
        } as (Composer, Int) -> Unit)(composer, 0)
    }

    fun platformIcon(icon: Icon, composer: Composer, changed: Int) {
        (@Composable {
            val context = LocalContext.current
            val drawable = remember(icon, context) { icon.loadDrawable(context) }
            if (drawable != null) drawableIcon(drawable, currentComposer, 0)
        } as (Composer, Int) -> Unit)(composer, 0)
    }
}

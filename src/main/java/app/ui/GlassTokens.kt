package app.ui

import android.os.Build
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Shapes, blur radii (px) and edge colour of the glass surfaces. */
object GlassTokens {
    val PanelShape = RoundedCornerShape(24.dp)
    const val EnabledBlurRadius = 8f
    const val BlurRadius = 16f
    val BorderHighlight = Color.White.copy(alpha = 0.22f)
}

/** Backdrop blur needs RenderEffect, which Android has from 12 (API 31) on. */
val isBlurSupported: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/** Lens refraction height and amount of the glass, in dp. */
const val glassRefractionHeight = 12f
const val glassRefractionAmount = 16f

/** Panel blur in dp, and its scale. */
const val glassBlurRadius = 8f
const val glassBlurScale = 1f

/** Whether panels bend their backdrop through a lens. */
const val glassLensEnabled = true

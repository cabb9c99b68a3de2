/*
 * Builds small lambdas for backdrop effects, accessibility semantics, a gradient draw and a press
 * scale, each chosen by a boolean flag. Callers hand the returned lambda to the matching Compose
 * or backdrop scope, where it runs against that scope's receiver. The lens and blur sizes come
 * from package-level glass values.
 */
package app.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.colorControls
import com.kyant.backdrop.effects.lens

/** Backdrop effects that only apply a lens while [enabled]. */
internal fun lensEffect(enabled: Boolean): BackdropEffectScope.() -> Unit = {
    if (enabled) {
        // A zero-radius blur comes before the lens, and each size is converted to pixels by the
        // scope.
        blur(0.dp.toPx())
        lens(glassRefractionHeight.dp.toPx(), glassRefractionAmount.dp.toPx(), true)
    }
}

/**
 * Marks the element as a switch whose toggle state follows checked, so accessibility services read
 * it as on or off.
 */
internal fun switchSemantics(checked: Boolean): SemanticsPropertyReceiver.() -> Unit = {
    role = Role.Switch
    toggleableState = if (checked) ToggleableState.On else ToggleableState.Off
}

/** Tinted, blurred glass; brighter and more saturated when [highlighted]. */
internal fun panelEffects(highlighted: Boolean): BackdropEffectScope.() -> Unit = {
    colorControls(if (highlighted) 0.04F else -0.03F, 1F, if (highlighted) 1.5F else 0F)
    blur((glassBlurRadius * glassBlurScale).dp.toPx())
    if (glassLensEnabled) {
        // The lens's last flag follows highlighted, whereas lensEffect always passes true.
        lens(6.dp.toPx(), 9.dp.toPx(), highlighted)
    }
}

/** Horizontal fade to transparent; the colors run the other way when not [forward]. */
internal fun fadeGradient(forward: Boolean): DrawScope.() -> Unit = {
    val colors = listOf(Color.Black, Color.Black.copy(alpha = 0.72F), Color.Transparent)
    drawRect(Brush.horizontalGradient(if (!forward) colors.reversed() else colors))
}

/**
 * When pressed the layer grows by 1.2% on both axes; otherwise the scale goes back to 1.
 */
internal fun pressedScale(pressed: Boolean): GraphicsLayerScope.() -> Unit = {
    val scale = if (pressed) 1.012F else 1F
    scaleX = scale
    scaleY = scale
}

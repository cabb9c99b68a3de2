package app.ui

import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.colorControls
import com.kyant.backdrop.effects.lens

class BackdropDrawLambda(val scale: Float, val withGlow: Boolean) : (Any?) -> Any? {
    /**
     * The effect applies first. The blur scales with density, the glass blur and scale, and the glow
     * requires both withGlow and enabled.
     */
    override fun invoke(v: Any?): Any? { (v as BackdropEffectScope).apply { colorControls(0.04f, 1f, 1.5f); blur(density * (glassBlurRadius * glassBlurScale * scale)); if (withGlow) { val a = glassLensEnabled; if (a) { lens(glassRefractionHeight * density, glassRefractionAmount * density, true) } } }; return Unit }
}

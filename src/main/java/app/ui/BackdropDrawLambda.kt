package app.ui

import g7.Unit
import s5.DrawOffsets
import s6.RangeUtils
import t7.OneArgFunction
import x6.DrawScope
import z6.DrawEffects

class BackdropDrawLambda(val scale: Float, val withGlow: Boolean) : OneArgFunction<Any?, Any?> {
    /**
     * The effect applies first. The offset scales with width, scaleFactor and scale, and the glow
     * requires both withGlow and enabled.
     */
    override fun invoke(v: Any?): Any? { (v as DrawScope).apply { DrawEffects.applyEffect(this, 0.04f, 1f, 1.5f); DrawOffsets.applyOffset(v, width * (RenderSettings.scaleFactor * scale)); if (withGlow) { val a = RenderSettings.enabled; if (a) { RangeUtils.drawGlow(this, ThemeTokens.cardRadius * width, ThemeTokens.cornerRadius * width, true) } } }; return Unit }
}

// Stand-in for the kyant backdrop library's effects (blur, vibrancy, colorControls, lens; not
// served): the plain stand-in draws without glass, so each effect leaves the drawing unchanged.
package com.kyant.backdrop.effects

import com.kyant.backdrop.BackdropEffectScope

@Suppress("UNUSED_PARAMETER")
fun BackdropEffectScope.blur(radius: Float) {}

fun BackdropEffectScope.vibrancy() {}

@Suppress("UNUSED_PARAMETER")
fun BackdropEffectScope.colorControls(brightness: Float, contrast: Float, saturation: Float) {}

@Suppress("UNUSED_PARAMETER")
fun BackdropEffectScope.lens(refractionHeight: Float, refractionAmount: Float, depthEffect: Boolean) {}

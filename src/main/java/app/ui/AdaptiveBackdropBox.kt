package app.ui

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import components.ProviderLambda

/**
 * Slider whose track and thumb use glass drawing when BlurSupport.available is true and flat fills
 * otherwise. Drags report through onValueChange.
 */
class AdaptiveBackdropBox(
    @JvmField val density: b3.c_2,
    @JvmField val value: Float,
    @JvmField val protect: y7.a_2,
    @JvmField val sensitivity: Float,
    @JvmField val defaultAlpha: Float,
    @JvmField val rimWidth: Float,
    @JvmField val cornerRadius: Float,
    @JvmField val backdrop: y6.b_2,
    @JvmField val interactive: Boolean,
    @JvmField val steps: Int,
    @JvmField val onValueChange: t7.c_2,
) : t7.f_2 {
    override fun b(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as y.p_2
        val composer = composerArg as u0.p_2
        var changed = changedArg as Int
        // When the caller gave no stability bits for scope, they are computed here so the skip
        // check below can use them.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.f(scope)) 4 else 2
        }
        if (composer.N(changed and 1, (changed and 0x13) != 18)) {
            val maxWidth = scope.a()
            val widthPx = density.I(maxWidth)
            val empty = u0.l_2.a
            // The dragging flag and progress are created once and survive recomposition. Progress
            // starts at defaultAlpha.
            var dragging = composer.K()
            if (dragging == empty) {
                dragging = u0.w_2.r(false)
                composer.f0(dragging)
            }
            val draggingState = dragging as u0.w0_2
            var progress = composer.K()
            if (progress == empty) {
                progress = u0.a1_2(defaultAlpha)
                composer.f0(progress)
            }
            val progressState = progress as u0.a1_2
            // The animator is rebuilt whenever value, protect or sensitivity changes, so it never
            // holds stale inputs.
            val keysChanged = composer.c(value) or composer.f(protect) or composer.c(sensitivity)
            var animator = composer.K()
            if (keysChanged || animator == empty) {
                animator = ProgressAnimator(value, protect, sensitivity, draggingState, progressState, null)
                composer.f0(animator)
            }
            u0.w_2.f(value, animator as t7.e_2, composer)
            // While dragging, the thumb follows the quantized progress. At rest it sits at
            // defaultAlpha, not at value.
            val alpha = if (draggingState.value as Boolean) {
                SliderParts.quantize(steps, progressState.g())
            } else {
                defaultAlpha
            }
            // Travel excludes rimWidth so the thumb stays inside the track. For example, width
            // 300px, rim 20px and alpha 0.5 give an offset of 140px.
            val offsetAmount = (widthPx - rimWidth) * alpha
            val base = g1.o_2.a
            val track = androidx.compose.foundation.layout.c_2.d(
                androidx.compose.foundation.layout.c_2.c(base, 1.0f), 10f
            )
            val alignment = g1.c_2.g
            val boxScope = androidx.compose.foundation.layout.a_2.a
            val trackModifier = boxScope.a(track, alignment)
            val measurePolicy = y.l_2.d(g1.c_2.d, false)
            val hashCode = composer.T.hashCode()
            val locals = composer.l()
            val materialized = g1.a_2.c(trackModifier, composer)
            val constructor = e2.h_2.b
            composer.Y()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.i0()
            }
            u0.w_2.w(measurePolicy, e2.h_2.e, composer)
            u0.w_2.w(locals, e2.h_2.d, composer)
            val setHash = e2.h_2.f
            if (composer.S || composer.K() != hashCode) {
                a7.a_2.t(hashCode, composer, hashCode, setHash)
            }
            u0.w_2.w(materialized, e2.h_2.c, composer)
            val glass = BlurSupport.available
            if (glass) {
                composer.V(479528105)
                GlassSurface.draw(
                    backdrop, androidx.compose.foundation.layout.c_2.c, c0.e_2.a, false, false, GlassStyles.track,
                    n1.r_2.b(n1.r_2.c, 0.1f), false, null, null, SliderParts.trackContent, composer,
                    1769520, 48, 1944
                )
                composer.p(false)
            } else {
                composer.V(479850691)
                val fill = androidx.compose.foundation.layout.c_2.c
                val tint = n1.r_2.b(n1.j0_2.d(4280758340L), 0.78f)
                val trackShape = c0.e_2.a
                y.l_2.a(
                    s3.f_2.b(
                        androidx.compose.foundation.a_2.b(fill, tint, trackShape), 1f,
                        n1.r_2.b(n1.r_2.c, 0.18f), trackShape
                    ),
                    composer, 0
                )
                composer.p(false)
            }
            // Built from defaultAlpha rather than alpha, so the filled part does not follow the
            // thumb during a drag.
            val filled = androidx.compose.foundation.layout.c_2.c(androidx.compose.foundation.layout.c_2.b, defaultAlpha)
            val shape = c0.e_2.a
            val clipped = s5.f_2.l(filled, shape)
            val gradientColors = h7.k_2.K(
                arrayOf(n1.r_2(n1.j0_2.d(4286258746L)), n1.r_2(n1.j0_2.d(4290931340L)))
            )
            // Packed offsets: horizontal gradient from x = 0 to x = infinity
            val start = (0.0f.toRawBits().toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xffffffffL)
            val infinityBits = Float.POSITIVE_INFINITY.toRawBits().toLong()
            val end = (0.0f.toRawBits().toLong() and 0xffffffffL) or (infinityBits shl 32)
            y.l_2.a(
                androidx.compose.foundation.a_2.a(clipped, n1.b0_2(gradientColors, start, end), null, 6),
                composer, 0
            )
            composer.p(true)
            val offsetChanged = composer.c(offsetAmount)
            var offsetLambda = composer.K()
            // Recreated when offsetAmount changes, otherwise the thumb would keep its old
            // position.
            if (offsetChanged || offsetLambda == empty) {
                offsetLambda = ThumbOffset(0, offsetAmount)
                composer.f0(offsetLambda)
            }
            val thumb = v7.a_2.c0(
                boxScope.a(
                    androidx.compose.foundation.layout.c_2.h(
                        androidx.compose.foundation.layout.b_2.e(base, offsetLambda as t7.c_2), cornerRadius
                    ),
                    alignment
                ),
                5f, shape, 24
            )
            val thumbSurface: g1.r_2
            if (glass) {
                composer.V(-356065984)
                // These providers capture no inputs, so they are created once and reused.
                var shapeProvider = composer.K()
                if (shapeProvider == empty) {
                    shapeProvider = ProviderLambda(15)
                    composer.f0(shapeProvider)
                }
                val shapeLambda = shapeProvider as t7.a_2
                var effects = composer.K()
                if (effects == empty) {
                    effects = a8.n_2(27)
                    composer.f0(effects)
                }
                val effectsLambda = effects as t7.c_2
                var highlight = composer.K()
                if (highlight == empty) {
                    highlight = a8.n_2(28)
                    composer.f0(highlight)
                }
                thumbSurface = com.kyant.backdrop.a_2.a(
                    thumb, backdrop, shapeLambda, effectsLambda, null, null, null, highlight as t7.c_2, 3064
                )
                composer.p(false)
            } else {
                composer.V(-355240392)
                composer.p(false)
                val thumbColors = h7.k_2.K(
                    arrayOf(n1.r_2(n1.r_2.b(n1.r_2.c, 0.95f)), n1.r_2(n1.j0_2.d(4292272373L)))
                )
                thumbSurface = androidx.compose.foundation.a_2.a(thumb, n1.m_2.y(thumbColors), shape, 4)
            }
            y.l_2.a(s3.f_2.b(thumbSurface, 1f, n1.r_2.b(n1.r_2.c, 0.9f), shape), composer, 0)
            val dragArea = boxScope.b()
            // These pointer-input keys leave out sensitivity and onValueChange. Those two only
            // rebuild the handler object below.
            val keys = arrayOf<Any?>(interactive, protect, steps, rimWidth, widthPx)
            val handlerChanged = composer.g(interactive) or composer.c(widthPx) or composer.c(rimWidth) or
                composer.f(protect) or composer.d(steps) or composer.c(sensitivity) or composer.f(onValueChange)
            var handler = composer.K()
            if (handlerChanged || handler == empty) {
                // The handler shares progressState and draggingState with the drawing above, so
                // its updates move the thumb on the next recomposition.
                handler = SliderDragHandler(
                    interactive, widthPx, rimWidth, protect, steps, sensitivity, onValueChange,
                    progressState, draggingState
                )
                composer.f0(handler)
            }
            y.l_2.a(
                dragArea.d(SuspendPointerInputElement(null, null, keys, handler as PointerInputEventHandler, 3)),
                composer, 0
            )
        } else {
            composer.Q()
        }
        return g7.o_2.a
    }
}

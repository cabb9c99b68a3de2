/*
 * Draws a horizontal slider into a BoxWithConstraints content slot: a 10 dp track, a filled
 * gradient bar, a round thumb and an empty drag layer the size of the parent. The class is a plain
 * three-argument function that takes the scope, composer and changed flags and drives the Composer
 * directly, keeping its state in remembered slots. Two remembered states, dragging and progress,
 * are shared by the ProgressAnimator launched as an effect and by the GlassSliderDragHandler on
 * the drag layer, and each recomposition places the thumb from them. When isBlurSupported is true,
 * the track and thumb sample the backdrop through glass effects; otherwise they use flat colours
 * and gradients.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.drawBackdrop
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import providers.ShapeProvider

/**
 * Holds the slider's inputs. value, protect, sensitivity, steps and onValueChange go to the
 * animator and drag handler, while density, rimWidth, cornerRadius and defaultAlpha shape the
 * drawing.
 */
class AdaptiveBackdropBox(
    @JvmField val density: Density,
    @JvmField val value: Float,
    @JvmField val protect: ClosedFloatingPointRange<Float>,
    @JvmField val sensitivity: Float,
    @JvmField val defaultAlpha: Float,
    @JvmField val rimWidth: Float,
    @JvmField val cornerRadius: Float,
    @JvmField val backdrop: Backdrop,
    @JvmField val interactive: Boolean,
    @JvmField val steps: Int,
    @JvmField val onValueChange: (Float) -> Unit,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * scopeArg must be a BoxWithConstraintsScope, composerArg the active Composer and changedArg
     * an Int, or the casts throw ClassCastException.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as BoxWithConstraintsScope
        val composer = composerArg as Composer
        var changed = changedArg as Int
        // When the caller left the scope bits clear (changed and 6 is 0), the scope is compared
        // with the composer's stored one: 4 is or-ed in if it differs, 2 if not. Bits the caller
        // already set are kept.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        // The body runs when shouldExecute reports a change or the composer cannot skip. Otherwise
        // skipToGroupEnd keeps the previous output and every remembered slot untouched.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            val maxWidth = scope.a()
            // maxWidth is the constraint's maximum width. In pixels it sets both the thumb's
            // travel and the drag handler's width.
            val widthPx = density.I(maxWidth)
            val empty = Composer.Empty
            // Remembered slots are read back in the same order on every pass, so adding or
            // reordering a remember step shifts which value each one receives.
            var dragging = composer.rememberedValue()
            if (dragging == empty) {
                dragging = mutableStateOf(false)
                composer.updateRememberedValue(dragging)
            }
            val draggingState = dragging as MutableState<Boolean>
            var progress = composer.rememberedValue()
            if (progress == empty) {
                // Progress starts at defaultAlpha and is created only once. This slot has no key,
                // so a later defaultAlpha change does not reset it.
                progress = mutableFloatStateOf(defaultAlpha)
                composer.updateRememberedValue(progress)
            }
            val progressState = progress as MutableFloatState
            val keysChanged = composer.changed(value) or composer.changed(protect) or composer.changed(sensitivity)
            var animator = composer.rememberedValue()
            // A new animator is built only when value, protect or sensitivity differs from the
            // previous pass. It shares the same dragging and progress states as the old one.
            if (keysChanged || animator == empty) {
                animator = ProgressAnimator(value, protect, sensitivity, draggingState, progressState, null)
                composer.updateRememberedValue(animator)
            }
            // The effect is keyed on value alone: a change of value cancels the running coroutine
            // and starts the animator remembered on this pass.
            composer.emit { LaunchedEffect(value, animator as suspend CoroutineScope.() -> Unit) }
            // While dragging, the thumb follows the quantized progress. At rest it sits at
            // the progress of value.
            val alpha = if (draggingState.value as Boolean) {
                SettingsScreens.quantize(steps, progressState.floatValue)
            } else {
                progressState.floatValue
            }
            // The travel is the width minus rimWidth. For example, widthPx 300, rimWidth 40 and
            // alpha 0.5 give an offset of 130 px, and alpha 1 gives 260 px.
            val offsetAmount = (widthPx - rimWidth) * alpha
            val base = Modifier
            val track = base.fillMaxWidth(1.0f).height(
                10.dp
            )
            val alignment = Alignment.CenterStart
            val boxScope = BoxScopeInstance
            // The track spans the full width, is 10 dp tall and sits vertically centred at the
            // start edge of the parent.
            val trackModifier = boxScope.a(track, alignment)
            // The next steps open a Box layout node by hand. They take a cached TopStart measure
            // policy, create or reuse the node, then set the policy, composition locals, key hash
            // and modifier in that order. The node's children follow until endNode.
            val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val hashCode = composer.compositeKeyHashCode.hashCode()
            val locals = composer.currentCompositionLocalMap
            val materialized = composer.materialize(trackModifier)
            val constructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied only on insert or when it differs from the remembered one,
            // which avoids a node update on ordinary recompositions.
            if (composer.inserting || composer.rememberedValue() != hashCode) {
                composer.updateRememberedValue(hashCode); composer.apply(hashCode, setHash)
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            // isBlurSupported is read once per pass and chooses both the track branch and the
            // thumb branch, so within a pass the two share one look.
            val glass = isBlurSupported
            if (glass) {
                // Each branch has its own replace group with a distinct key, so switching between
                // glass and flat discards the other branch's slots instead of mixing them.
                composer.startReplaceGroup(479528105)
                composer.emit { GlassSurface(
                    backdrop, Modifier.fillMaxSize(), CircleShape, blurRadius = GlassTokens.BlurRadius,
                    color = Color.White.copy(alpha = 0.1f), content = {},
                ) }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(479850691)
                val fill = Modifier.fillMaxSize()
                // The flat track is a 78% opaque tint with a 1 dp rim of 18% white, both cut to a
                // circle shape.
                val tint = Color(4280758340L).copy(alpha = 0.78f)
                val trackShape = CircleShape
                box(
                    fill.background(tint, trackShape).border(
                        1.dp,
                        Color.White.copy(alpha = 0.18f), trackShape
                    ),
                    composer, 0
                )
                composer.endReplaceGroup()
            }
            // The filled bar's width fraction is defaultAlpha, so 0.6 fills 60% of the track
            // width. It is clipped to the circle shape.
            val filled = Modifier.fillMaxHeight().fillMaxWidth(defaultAlpha)
            val shape = CircleShape
            val clipped = filled.clip(shape)
            val gradientColors = listOf(
                Color(4286258746L), Color(4290931340L)
            )
            // Packed offsets: horizontal gradient from x = 0 to x = infinity
            val start = (0.0f.toRawBits().toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xffffffffL)
            // An end x of positive infinity makes the gradient end at the box's right edge, so the
            // two colours span the bar's whole width.
            val infinityBits = Float.POSITIVE_INFINITY.toRawBits().toLong()
            val end = (0.0f.toRawBits().toLong() and 0xffffffffL) or (infinityBits shl 32)
            box(
                clipped.background(Brush.linearGradient(gradientColors, Offset(start), Offset(end))),
                composer, 0
            )
            // endNode closes the track node. The thumb and drag layer below are emitted as
            // siblings of the track in the caller's scope.
            composer.endNode()
            val offsetChanged = composer.changed(offsetAmount)
            var offsetLambda = composer.rememberedValue()
            // A fresh offset lambda is remembered whenever offsetAmount changes, so the thumb
            // moves with each progress update.
            if (offsetChanged || offsetLambda == empty) {
                offsetLambda = ModifierLambda(0, offsetAmount)
                composer.updateRememberedValue(offsetLambda)
            }
            // The thumb has the track's alignment and is a cornerRadius dp square. It casts a 5 dp
            // circular shadow without clipping.
            val thumb = (
                boxScope.a(
                    base.offset(offsetLambda as Density.() -> IntOffset).size(
                        cornerRadius.dp
                    ),
                    alignment
                )
            ).shadow(5.dp, shape, clip = false)
            val thumbSurface: Modifier
            if (glass) {
                composer.startReplaceGroup(-356065984)
                // The shape provider, lens effect and highlight are each remembered once with no
                // key, so no input of this class rebuilds them.
                var shapeProvider = composer.rememberedValue()
                if (shapeProvider == empty) {
                    shapeProvider = ShapeProvider(shape)
                    composer.updateRememberedValue(shapeProvider)
                }
                val shapeLambda = shapeProvider as () -> Shape
                var effects = composer.rememberedValue()
                if (effects == empty) {
                    effects = lensEffect(true)
                    composer.updateRememberedValue(effects)
                }
                val effectsLambda = effects as BackdropEffectScope.() -> Unit
                var highlight = composer.rememberedValue()
                if (highlight == empty) {
                    highlight = thumbGlassSurface
                    composer.updateRememberedValue(highlight)
                }
                thumbSurface = thumb.drawBackdrop(
                    backdrop, shapeLambda, effectsLambda, onDrawSurface = highlight as DrawScope.() -> Unit
                )
                composer.endReplaceGroup()
            } else {
                // The flat branch opens an empty replace group, so its group key still differs
                // from the glass branch.
                composer.startReplaceGroup(-355240392)
                composer.endReplaceGroup()
                val thumbColors = listOf(
                    Color.White.copy(alpha = 0.95f), Color(4292272373L)
                )
                // The flat thumb is a vertical gradient from 95% white to a second colour, cut to
                // the circle.
                thumbSurface = thumb.background(Brush.verticalGradient(thumbColors), shape)
            }
            box(thumbSurface.border(1.dp, Color.White.copy(alpha = 0.9f), shape), composer, 0)
            val dragArea = boxScope.b()
            // A change in any of these keys restarts the pointer input. sensitivity and
            // onValueChange rebuild the handler below but are not keys.
            val keys = arrayOf<Any?>(interactive, protect, steps, rimWidth, widthPx)
            val handlerChanged = composer.changed(interactive) or composer.changed(widthPx) or composer.changed(rimWidth) or
                composer.changed(protect) or composer.changed(steps) or composer.changed(sensitivity) or composer.changed(onValueChange)
            var handler = composer.rememberedValue()
            // The handler gets progressState and draggingState, the same states the animator and
            // the thumb position use.
            if (handlerChanged || handler == empty) {
                handler = GlassSliderDragHandler(
                    interactive, widthPx, rimWidth, protect, steps, sensitivity, onValueChange,
                    progressState, draggingState
                )
                composer.updateRememberedValue(handler)
            }
            box(
                dragArea.pointerInput(*keys, block = handler as PointerInputEventHandler),
                composer, 0
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}

// The glass thumb's surface: a near-opaque white fill, the colour the flat thumb's gradient starts
// with.
private val thumbGlassSurface: DrawScope.() -> Unit = { drawRect(Color.White.copy(alpha = 0.95f)) }

// Box(modifier) with no content, in its compiled form (modifier, composer, changed flags).
private fun box(modifier: Modifier, composer: Composer, changed: Int) =
    (@Composable { Box(modifier) } as (Composer, Int) -> Unit)(composer, changed)

// Scope and density members under the names the compiled code above uses.
private fun BoxWithConstraintsScope.a() = maxWidth
/**
 * Converts dp to pixels with this density: 150 dp at density 2.0 is 300 px.
 */
private fun Density.I(dp: Dp) = dp.toPx()
/**
 * Aligns the modifier inside the box through the box scope's align.
 */
private fun BoxScope.a(modifier: Modifier, alignment: Alignment) = with(this) { modifier.align(alignment) }
/**
 * Sizes the element to the parent box after the other children are measured, without affecting the
 * parent's own size.
 */
private fun BoxScope.b() = with(this) { Modifier.matchParentSize() }

/*
 * Wraps two unrelated callbacks in one function object, and the constructor called decides which
 * one runs: the one taking a FloatState sets kind 0, the one taking Animation and AnimationState
 * sets kind 1. Both constructors store their arguments in the same untyped fields, and invoke
 * casts them back by kind, so what each field means depends on which constructor ran. Kind 0
 * expects a RiveAnimationView argument, and kind 1 expects a frame time as a Long. The file-level
 * suppressions let the code reach members that Kotlin visibility would otherwise block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.preview

import android.os.Handler
import app.rive.runtime.kotlin.RiveAnimationView
import io.github.gartano.duostatusbar.hook.DuoBinding
import io.github.gartano.duostatusbar.hook.DuoVisual
import androidx.compose.animation.core.Animation
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref

// Shared callback: kind 0 updates the Rive view for the current progress, kind 1 runs one animation frame.
class RiveUpdateAction : (Any?) -> Any? {
    /**
     * Picks the branch in invoke; only 0 and 1 are assigned, and any value other than 0 takes the
     * frame branch.
     */
    @JvmField val kind: Int
    @JvmField val holder: Any?
    @JvmField val valueHolder: Any?
    @JvmField val source: Any?
    @JvmField val action: Any?
    @JvmField val state: State<*>
    /**
     * Kind 0 uses this as the view's scale at progress 0; kind 1 passes it to the frame step as
     * its duration scale.
     */
    @JvmField val scale: Float
    /**
     * Kind 0 uses this to map progress to a DuoVisual; kind 1 forwards it to the frame step as the
     * per-frame callback.
     */
    @JvmField val block: (Any?) -> Any?

    constructor(
        holder: Ref.ObjectRef<Any?>,
        valueHolder: Any?,
        source: Animation<Any?, AnimationVector>,
        action: AnimationVector,
        state: AnimationState<Any?, AnimationVector>,
        scale: Float,
        block: (Any?) -> Any?,
    ) {
        // In this branch, valueHolder is the initial value given to AnimationScope.
        kind = 1
        this.holder = holder
        this.valueHolder = valueHolder
        this.source = source
        this.action = action
        this.state = state
        this.scale = scale
        this.block = block
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val bindingState: State<*> = holder as MutableState<*>
                @Suppress("UNCHECKED_CAST")
                val visualState = valueHolder as MutableState<Any?>
                val mainHandler = source as Handler
                val loadRunnable = action as Runnable
                val progressState = state as FloatState
                val view = o as RiveAnimationView
                val currentProgress = progressState.floatValue
                val mappedVisual = block.invoke(currentProgress) as DuoVisual
                val binding = bindingState.value as DuoBinding?
                if (binding != null && mappedVisual != visualState.value) {
                    pushVisual(binding, mappedVisual)
                    visualState.value = mappedVisual
                    restartRenderer(view, mainHandler, loadRunnable)
                }
                // Interpolates linearly from scale to 1: with scale 0.8 and progress 0.5, 0.8 +
                // 0.2 × 0.5 = 0.9.
                val scale = this.scale + (1f - this.scale) * progressState.floatValue
                view.scaleX = scale
                view.scaleY = scale
                val density = view.resources.displayMetrics.density
                view.translationX = progressState.floatValue * 0f * density
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val holderRef = holder as Ref.ObjectRef<Any?>
                @Suppress("UNCHECKED_CAST")
                val config = source as Animation<Any?, AnimationVector>
                val vector = action as AnimationVector
                @Suppress("UNCHECKED_CAST")
                val animState = state as AnimationState<Any?, AnimationVector>
                val time = o as Long
                val configPart = config.typeConverter
                val configTarget = config.targetValue
                // Becomes the scope's cancel action and marks the shared state as not running.
                val callback = { animState.isRunning = false }
                // The start time and the last frame time are both the current frame time, and true
                // starts the scope as running.
                val scope = AnimationScope(valueHolder, configPart, vector, time, configTarget, time, true, callback)
                // doAnimationFrameWithScale is private to animation-core's SuspendAnimation.kt.
                Class.forName("androidx.compose.animation.core.SuspendAnimationKt").declaredMethods
                    .first { it.name == "doAnimationFrameWithScale" }.apply { isAccessible = true }
                    .invoke(null, scope, time, scale, config, animState, block)
                // Publishes the new scope through the ref so the caller can reach it after this
                // frame.
                holderRef.element = scope
            }
        }
        return Unit
    }

    constructor(
        block: (Any?) -> Any?,
        bindingState: MutableState<*>,
        visualState: MutableState<*>,
        mainHandler: Handler,
        loadRunnable: Runnable,
        scale: Float,
        progressState: FloatState,
    ) {
        kind = 0
        this.block = block
        this.holder = bindingState
        this.valueHolder = visualState
        this.source = mainHandler
        this.action = loadRunnable
        this.scale = scale
        this.state = progressState
    }
}

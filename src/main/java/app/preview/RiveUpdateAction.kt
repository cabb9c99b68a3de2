package app.preview

import android.os.Handler
import app.rive.runtime.kotlin.RiveAnimationView
import io.github.gartano.duostatusbar.hook.DuoBinding
import io.github.gartano.duostatusbar.hook.DuoVisual
import kotlin.jvm.internal.w_2
import r.d_2
import r.f_2
import r.i
import r.j0_2
import r.k_2
import r.p_2
import t7.c_2
import u0.a1_2
import u0.i2
import u0.w0_2

// Shared callback: kind 0 updates the Rive view for the current progress, kind 1 runs one animation frame.
class RiveUpdateAction : c_2 {
    @JvmField val kind: Int
    @JvmField val holder: Any?
    @JvmField val valueHolder: Any?
    @JvmField val source: Any?
    @JvmField val action: Any?
    @JvmField val state: i2
    @JvmField val scale: Float
    @JvmField val block: c_2

    constructor(
        holder: w_2,
        valueHolder: Any?,
        source: f_2,
        action: p_2,
        state: k_2,
        scale: Float,
        block: c_2,
    ) {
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
        // kind is fixed by the constructor used: the block-first constructor sets 0 and the
        // holder-first one sets 1. Each branch casts the fields back to the types its constructor
        // stored.
        when (kind) {
            0 -> {
                val bindingState: i2 = holder as w0_2
                val visualState = valueHolder as w0_2
                val mainHandler = source as Handler
                val loadRunnable = action as Runnable
                val progressState = state as a1_2
                // For kind 0 the argument must be a RiveAnimationView; for kind 1 it must be a
                // Long.
                val view = o as RiveAnimationView
                val currentProgress = progressState.g()
                val mappedVisual = block.invoke(currentProgress) as DuoVisual
                val binding = bindingState.value as DuoBinding?
                if (binding != null && mappedVisual != visualState.value) {
                    pushVisual(binding, mappedVisual)
                    // This is stored only after pushVisual returns, so if the push throws, the
                    // next call retries it.
                    visualState.value = mappedVisual
                    restartRenderer(view, mainHandler, loadRunnable)
                }
                // Interpolates linearly from the stored scale at progress 0 to 1 at progress 1.
                // For example, scale 0.8 at progress 0.5 gives 0.9.
                val scale = this.scale + (1f - this.scale) * progressState.g()
                view.scaleX = scale
                view.scaleY = scale
                val density = view.resources.displayMetrics.density
                view.translationX = progressState.g() * 0f * density
            }
            else -> {
                val holderRef = holder as w_2
                val config = source as f_2
                val vector = action as p_2
                val animState = state as k_2
                val time = o as Long
                val configPart = config.d()
                val configTarget = config.e()
                val callback = j0_2(animState, 1)
                val scope = i(valueHolder, configPart, vector, time, configTarget, time, callback)
                d_2.f(scope, time, scale, config, animState, block)
                holderRef.d = scope
            }
        }
        return Unit
    }

    constructor(
        block: c_2,
        bindingState: w0_2,
        visualState: w0_2,
        mainHandler: Handler,
        loadRunnable: Runnable,
        scale: Float,
        progressState: a1_2,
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

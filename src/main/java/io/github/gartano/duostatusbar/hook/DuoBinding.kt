package io.github.gartano.duostatusbar.hook

import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.ViewModelBooleanProperty
import app.rive.runtime.kotlin.core.ViewModelNumberProperty
import app.rive.runtime.kotlin.core.ViewModelStringProperty
import java.util.concurrent.locks.Lock

/**
 * The Duo Rive file's view-model properties, resolved once by [DuoBinder.bind]; [apply] writes a
 * [DuoVisual] into them under the file's lock.
 */
class DuoBinding internal constructor(
    private val numbers: Map<String, ViewModelNumberProperty?>,
    private val booleans: Map<String, ViewModelBooleanProperty?>,
    private val strings: Map<String, ViewModelStringProperty?>,
    private val lock: Lock?,
) {
    /** Writes every property of [visual]; returns how many the file did not have. */
    fun apply(visual: DuoVisual): Int = locked {
        var missed = 0
        DuoBinder.NUMBERS.forEach { (name, get) ->
            numbers[name]?.let { it.value = get(visual).toFloat() } ?: missed++
        }
        DuoBinder.BOOLEANS.forEach { (name, get) -> booleans[name]?.let { it.value = get(visual) } ?: missed++ }
        DuoBinder.STRINGS.forEach { (name, get) -> strings[name]?.let { it.value = get(visual) } ?: missed++ }
        missed
    }

    fun pushVisual(visual: DuoVisual) {
        apply(visual)
    }

    /** Holds the element revealed for [durationMs]; 0 ends the reveal. */
    fun requestReveal(durationMs: Int) {
        locked { numbers[DuoBinder.REVEAL]?.value = durationMs.toFloat() }
    }

    private fun <T> locked(block: () -> T): T {
        lock?.lock()
        try {
            return block()
        } finally {
            lock?.unlock()
        }
    }

    companion object {
        /** Binds to the view's first state machine's view-model instance. */
        @JvmStatic
        fun attach(view: RiveAnimationView): DuoBinding =
            DuoBinder.bind(view.stateMachines.firstOrNull()?.viewModelInstance, view.file?.lock)
    }
}

package io.github.gartano.duostatusbar.hook

import de.robv.android.xposed.XC_MethodHook
import io.github.gartano.duostatusbar.hook.events.flashlightStateFromDispatch

/**
 * Turns a flashlight dispatch (Int arg 0, optional Boolean arg 1) into a
 * flashlight state and forwards it to the state monitor.
 */
class FlashlightHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        if (!hook.features.duoRuntime) return
        val on = param.args.getOrNull(0) as? Int ?: return
        val enabled = param.args.getOrNull(1) as? Boolean ?: false
        flashlightStateFromDispatch(on, enabled)?.let {
            hook.monitor?.onFlashlightChanged(it)
        }
    }
}

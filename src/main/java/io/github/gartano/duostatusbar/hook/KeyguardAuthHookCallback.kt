package io.github.gartano.duostatusbar.hook

import de.robv.android.xposed.XC_MethodHook
import app.preview.DuoLog

/**
 * Primary unlock signal: the hooked keyguard method reports a successful
 * authentication with true as its first argument.
 */
class KeyguardAuthHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        if (!hook.features.duoRuntime) return
        if (param.args.firstOrNull() == true) {
            DuoLog.writeLine("keyguard authenticated -> unlock event")
            hook.monitor?.onUnlock()
        }
    }
}

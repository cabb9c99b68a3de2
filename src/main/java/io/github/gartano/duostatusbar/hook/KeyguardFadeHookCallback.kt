package io.github.gartano.duostatusbar.hook

import de.robv.android.xposed.XC_MethodHook
import app.preview.DuoLog

/**
 * Fallback unlock signal: the keyguard finished fading away. The arguments
 * are ignored.
 */
class KeyguardFadeHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        if (!hook.features.duoRuntime) return
        DuoLog.writeLine("keyguard faded away -> unlock fallback")
        hook.monitor?.onUnlock()
    }
}

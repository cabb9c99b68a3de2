package io.github.gartano.duostatusbar.hook

import de.robv.android.xposed.XC_MethodHook

/**
 * A system screenshot is about to be taken; notifies the monitor before the
 * hooked method runs.
 */
class ScreenshotHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun beforeHookedMethod(param: MethodHookParam) {
        if (!hook.features.duoRuntime) return
        hook.monitor?.onScreenshot()
    }
}

package io.github.gartano.duostatusbar.hook

import android.view.MotionEvent
import android.view.View
import de.robv.android.xposed.XC_MethodHook
import app.preview.DuoLog

/**
 * Hands touch events on the status bar root to the host's element touch
 * handling before the hooked method runs.
 */
class StatusBarTouchHookCallback(private val root: View, private val hook: DuoHook) : XC_MethodHook() {
    override fun beforeHookedMethod(param: MethodHookParam) {
        if (param.thisObject !== root || !hook.features.duoRuntime) return
        try {
            val ev = param.args.getOrNull(0) as? MotionEvent
            if (ev != null) hook.host?.handleElementTouch(ev)
        } catch (e: Throwable) {
            DuoLog.logError("element touch: ${e.javaClass.simpleName}: ${e.message}")
        }
    }
}

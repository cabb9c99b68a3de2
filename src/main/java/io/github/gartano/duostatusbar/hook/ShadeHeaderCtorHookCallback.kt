/*
 * Keeps the View that ShadeHeaderController's constructor gets as its first argument as the shade
 * header. While the Duo runtime is on, it then posts the host's attach to that header.
 */
package io.github.gartano.duostatusbar.hook

import android.view.View
import de.robv.android.xposed.XC_MethodHook
import app.preview.DuoLog

/**
 * Captures the shade header view passed to the ShadeHeaderController
 * constructor and attaches the host to it.
 */
class ShadeHeaderCtorHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        try {
            val header = param.args.firstOrNull() as? View
            // The hook fires for every constructor; one without a View first only logs, and
            // shadeHeader keeps its value.
            if (header == null) {
                ShadeProbe.log("ShadeHeaderController ctor fired without a View arg (args=${param.args?.size ?: 0})")
                return
            }
            ShadeProbe.log("ShadeHeaderController ctor fired header=${ShadeProbe.describe(header)}")
            ShadeProbe.tree("header (ctor)", header)
            DuoLog.logInfo("shade header view: ${header.javaClass.name}")
            hook.shadeHeader = header
            if (hook.features.duoRuntime) {
                // attachHeader reads hook.shadeHeader when the post runs, so a header captured
                // later in between is the one attached.
                header.post {
                    DuoHook.attachHeader(hook)
                }
            }
        } catch (e: Throwable) {
            DuoLog.logException("DuoHook shade header ctor", e)
        }
    }
}

/*
 * Sees every ViewStub inflate in SystemUI. It keeps the inflated root as the shade header only
 * when it contains the ROM's shade header system icons view. Like the constructor path, it then
 * posts the host's attach while the Duo runtime is on.
 */
package io.github.gartano.duostatusbar.hook

import android.view.View
import de.robv.android.xposed.XC_MethodHook
import io.github.gartano.duostatusbar.hook.rom.RomResources
import app.preview.DuoLog

/**
 * Picks up a shade header inflated from a ViewStub, recognised by the
 * ROM's system icons resource id, and attaches the host to it.
 */
class ShadeHeaderStubHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        try {
            val result = param.result as? View ?: return
            // Logged once per root key, because this hook fires for every stub SystemUI inflates.
            ShadeProbe.logOnce(
                "shadeProbe:inflate:${ShadeProbe.key(result)}",
                "ViewStub.inflate fired root=${ShadeProbe.describe(result)}",
            )
            val app = hook.app ?: return
            val status = RomResources.id(app, hook.rom, "shade_header_system_icons")
            // A zero id is treated as not found, so no stub is taken for the header then.
            if (status == 0 || result.findViewById<View>(status) == null) return
            ShadeProbe.log("shade header inflated from a stub: ${ShadeProbe.describe(result)}")
            ShadeProbe.tree("header (stub)", result)
            DuoLog.logInfo("shade header inflated from a stub: ${result.javaClass.name}")
            hook.shadeHeader = result
            if (hook.features.duoRuntime) {
                result.post {
                    DuoHook.attachHeader(hook)
                }
            }
        } catch (e: Throwable) {
            DuoLog.logException("DuoHook stub inflate", e)
        }
    }
}

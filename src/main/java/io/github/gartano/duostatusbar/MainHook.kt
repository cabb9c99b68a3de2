/*
 * Serves as the Xposed entry point: each loaded package is logged, skipped unless its package or
 * process name is SystemUI, and otherwise gets device details logged and a DuoHook installed. Any
 * throwable is caught and handed to DuoLog.logFailure rather than escaping handleLoadPackage.
 */
package io.github.gartano.duostatusbar

import android.os.Build
import app.preview.selinuxMode
import app.preview.supportedAbis
import app.preview.DuoLog
import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.gartano.duostatusbar.hook.DuoHook

class MainHook : IXposedHookLoadPackage {

    override fun handleLoadPackage(lpparam: XC_LoadPackage.LoadPackageParam) {
        try {
            DuoLog.logInfo("MainHook loaded into ${lpparam.packageName} (process=${lpparam.processName})")
            val pkg = lpparam.packageName
            val proc = lpparam.processName
            // Either name matching is enough, so SystemUI is recognised even when only one of the
            // two reads com.android.systemui.
            val isSystemUi = pkg == "com.android.systemui" ||
                proc == "com.android.systemui"
            if (!isSystemUi) {
                DuoLog.writeLine("out of scope: not SystemUI - doing nothing")
                return
            }
            DuoLog.logInfo(
                "device: selinux=${selinuxMode()} abi=${supportedAbis()} sdk=${Build.VERSION.SDK_INT}"
            )
            DuoLog.writeLine("MainHook step: target matched - installing DuoHook")
            DuoHook(lpparam).install()
            DuoLog.writeLine("MainHook step: DuoHook.install completed")
        } catch (t: Throwable) {
            DuoLog.logFailure("MainHook.handleLoadPackage", t)
        }
    }
}

/*
 * Tracks whether the shade or quick settings cover the status bar, using the Boolean argument of
 * the panel-expanded hook. It hides or restores the Duo element and refreshes the iOS views on
 * each change.
 */
package io.github.gartano.duostatusbar.hook

import de.robv.android.xposed.XC_MethodHook
import app.preview.DuoLog

/** Status-bar panel involvement covers/uncovers the bar view. */
class ShadeCoverageHookCallback(private val hook: DuoHook) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        val forShade = param.args.getOrNull(0) as? Boolean ?: return
        // onMain runs this inline on the main thread, or posts it there from any other thread.
        hook.onMain { updateShadeCoverage(hook, forShade) }
    }
}

/** The shade/QS covers ([forShade]) or uncovers the bar, on the main thread (also posted by app.settings2.DispatchRunnable). */
fun updateShadeCoverage(hook: DuoHook, forShade: Boolean) {
    // changed is computed before the field is written, so a repeated value skips the hide, restore
    // and refresh.
    val changed = hook.shadedOrQsExpanded != forShade
    hook.shadedOrQsExpanded = forShade
    if (changed &&
        panelTransitionActions(hook.features).contains(PanelTransitionAction.IOS_REFRESH) &&
        hook.iosRoute == IosRoute.V2
    ) {
        hook.iosRefreshAll()
    }
    if (hook.features.duoRuntime) {
        try {
            if (changed) {
                if (forShade) {
                    hook.host?.setMainBarVisible(false)
                } else {
                    hook.host?.onPanelCollapsed()
                }
                DuoLog.logInfo("shade/QS covered -> $forShade")
            }
            // Runs on every uncovered report while the panel hook is installed, even when nothing
            // changed.
            if (!forShade && hook.panelHookInstalled) {
                hook.host?.panelOwner = null
            }
        } catch (e: Throwable) {
            DuoLog.logError("shade/QS coverage: ${e.javaClass.simpleName}: ${e.message}")
        }
    }
}

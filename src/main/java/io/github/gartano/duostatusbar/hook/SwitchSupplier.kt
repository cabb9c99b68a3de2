/*
 * Lets one class stand in for several zero-argument callbacks: the mode and one untyped argument
 * are fixed at construction, and invoke casts the argument for that mode before delegating.
 */
package io.github.gartano.duostatusbar.hook

import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import java.util.ArrayList

// Supplies a value from one of several sources, chosen by [mode].
class SwitchSupplier(
    private val mode: Int,
    private val arg: Any,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = when (mode) {
        // A mismatched argument fails here with ClassCastException; generic casts such as
        // ArrayList<Any> check only the raw class.
        0 -> ContainerFinder.resolveContainer(arg as ContainerFinder)
        1 -> DuoHook.handleEntries(arg as ArrayList<Any>)
        2 -> DuoIconHost.inspectFrame(arg as FrameLayout)
        3 -> IosBatteryV2.logUnreadableLowThreshold(arg as IosMapping.LowThreshold)
        4 -> IosExtras.runWarning(arg as () -> String)
        else -> IosIconOrder.logInstallGuardCount(arg as Ref.IntRef)
    }
}

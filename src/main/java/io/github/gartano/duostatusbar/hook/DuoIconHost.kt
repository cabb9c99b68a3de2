package io.github.gartano.duostatusbar.hook

import android.view.View
import android.view.ViewGroup

/** Moves the view to its seat position. */
fun applySeat(view: View, base: Float, clearX: Float, w: Int, leadWindow: Boolean) {
    view.translationX = seatX(base, clearX, w, leadWindow)
}

/** Assigns a generated id to a view that has none. */
fun ensureInjectedViewId(view: View, parent: ViewGroup?) {
    if (view.id == View.NO_ID) {
        view.id = View.generateViewId()
    }
}

fun ModuleSettings.ringLocked(): Boolean = lockRing

/** Seat offset: base plus clearance, shifted by w toward the lead or trail side. */
fun seatX(base: Float, clearX: Float, w: Int, leadWindow: Boolean): Float =
    base + clearX + (if (leadWindow) -w else w)

fun shadeClusterReady(clusterSize: Int, pendingCount: Int, attached: Boolean, laidOut: Boolean): Boolean =
    clusterSize > 0 && pendingCount == 0 && attached && laidOut

fun shadeSlotName(headerClass: String?, originalCluster: ViewGroup): String =
    shadeSlotName(headerClass, originalCluster.width, originalCluster.height)

fun slotInSameWindow(slotWindow: View?, hostWindow: View?): Boolean =
    slotWindow != null && hostWindow != null && slotWindow === hostWindow

fun slotOwnsHost(parent: View?, owner: View?, attached: Boolean, target: View): Boolean =
    parent === target && owner === target && attached

fun slotSharesWindow(attached: Boolean, slotWindow: View?, hostWindow: View?): Boolean =
    attached && slotInSameWindow(slotWindow, hostWindow)

/** A cluster taller than wide, or the Oplus simple header, is the QS header. */
fun shadeSlotName(headerClass: String?, width: Int, height: Int): String {
    if (width < height) {
        return "qs header"
    }
    if (headerClass == "OplusQSSimpleHeader") {
        return "qs header"
    }
    return "shade header"
}

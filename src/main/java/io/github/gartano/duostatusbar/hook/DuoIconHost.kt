package io.github.gartano.duostatusbar.hook

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import app.preview.DuoLog
import kotlin.jvm.internal.Ref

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

/**
 * Hosts the Duo element: the main one in the status bar's system icons row (in place of the stock
 * battery) and [ExtraBar]s in the QS and shade headers, as their settings allow. Renders every
 * visual the monitor pushes, hides the main element while the shade covers it, and passes touches
 * on the element to its gestures.
 */
class DuoIconHost(private val hook: DuoHook, private val context: Context) {
    var duo: DuoElement? = null
        private set
    var panelOwner: ShadeOwner? = null
    val shakes: MutableMap<View, Animator> = HashMap()
    val attached: Boolean get() = duo != null
    val liveSurfaces: Set<String> get() = extras.keys
    private val finder = ContainerFinder(context, hook.rom)
    private var container: ViewGroup? = null
    private val hiddenStock = LinkedHashSet<View>()
    private val extras = LinkedHashMap<String, ExtraBar>()
    private val slots = LinkedHashMap<String, Pair<ViewGroup, View?>>()
    private var lastVisual: DuoVisual? = null
    /** The touch that went down on the element, and whether on its indicators (split) or on the ring. */
    private var tracking = false
    private var onIndicators = false
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapConfirmed(e: MotionEvent) =
            gesture("tap", hook.settings.tapAction, hook.settings.indicatorsTapAction)
        override fun onDoubleTap(e: MotionEvent) =
            gesture("double tap", hook.settings.doubleTapAction, hook.settings.indicatorsDoubleTapAction)
        override fun onLongPress(e: MotionEvent) {
            gesture("long press", hook.settings.longPressAction, hook.settings.indicatorsLongPressAction)
        }
    }, hook.handler)

    /** Puts the element at the end of [row], the bar's system icons, and hides the stock battery. */
    fun attach(row: ViewGroup) {
        if (duo != null) return
        container = row
        val element = newElement()
        row.addView(element.ui, elementParams())
        element.start()
        duo = element
        finder.battery(row)?.let(::hide)
        if (hook.settings.hideOtherIcons) finder.statusIcons(row)?.let(::hide)
        onHostElement(this, element)
        if (hook.features.has(DuoFeature.ARRIVAL)) {
            runOnNextFrame(element.ui) { element.reveal((element.ui.height * REVEAL_DROP).toInt()) }
        }
        DuoLog.logInfo("Duo element attached: ${element.rendererName} in ${row.javaClass.simpleName}")
    }

    fun render(visual: DuoVisual) {
        val previous = lastVisual
        lastVisual = visual
        duo?.render(visual)
        extras.values.forEach { it.render(visual) }
        val view = duo?.ui ?: return
        if (previous != null && hook.features.has(DuoFeature.CHARGING_MOTION) &&
            ChargeMotion.INSTANCE.shouldShake(previous.level, visual.level, visual.charging)
        ) shake(view)
    }

    /** Fades the main element out while the shade covers it, and back in. */
    fun setMainBarVisible(visible: Boolean) {
        val view = duo?.ui ?: return
        when (val change = PanelHandoff.main(visible, touchResolved = false, actual = view.alpha)) {
            is PanelHandoff.Change.Set -> {
                view.alpha = change.alpha
                view.visibility = if (change.alpha > 0f) View.VISIBLE else View.INVISIBLE
            }
            is PanelHandoff.Change.Fade -> fade(view, change)
            PanelHandoff.Change.Keep -> Unit
        }
    }

    fun onPanelCollapsed() {
        setMainBarVisible(true)
        lastVisual?.let { duo?.render(it) }
    }

    /** The shade header's system icons row gets the "shade header" element. */
    fun attachShadeHeader(header: View, shadeRoot: View?) {
        val row = finder.resolveContainer(header, shade = true)
        if (row == null) {
            DuoLog.logInfo("shade header ${header.javaClass.simpleName}: no system icons row")
            return
        }
        attachSurface(SURFACE_SHADE, row, finder.battery(row))
    }

    /** An OEM header's icon cluster; [forceHide] is its own battery view. */
    fun attachShadeCluster(parent: ViewGroup, forceHide: View?, source: String) {
        attachSurface(shadeSlotName(source, parent), parent, forceHide)
    }

    /** Drops the surfaces the settings turned off and attaches those they turned on. */
    fun applySurfaces(settings: ModuleSettings) {
        surfacesToDrop(extras.keys, settings).forEach { extras.remove(it)?.detach() }
        desiredSurfaces(settings).forEach { name -> slots[name]?.let { (parent, hide) -> attachSurface(name, parent, hide) } }
    }

    /** A new element for every surface, e.g. for another design or engine. */
    fun rebuild() {
        val row = container
        duo?.teardown()
        duo = null
        extras.values.forEach(ExtraBar::detach)
        extras.clear()
        row?.let(::attach)
        slots.forEach { (name, slot) -> attachSurface(name, slot.first, slot.second) }
    }

    fun resize() {
        (listOfNotNull(duo) + extras.values.map { it.element }).forEach { it.ui.layoutParams = elementParams() }
    }

    fun teardown() {
        extras.values.forEach(ExtraBar::detach)
        extras.clear()
        duo?.teardown()
        duo = null
        hiddenStock.forEach { it.visibility = View.VISIBLE }
        hiddenStock.clear()
        shakes.values.forEach(Animator::cancel)
    }

    /**
     * [event] is in the status bar's coordinates. A touch that goes down on the ring (or on the
     * indicators, when they have their own actions) is a tap, double tap or long press; each runs
     * its chosen action. Touches elsewhere are left alone.
     */
    fun handleElementTouch(event: MotionEvent) {
        val view = duo?.ui ?: return
        var x = event.x
        var y = event.y
        var v: View? = view
        while (v != null && v !== container?.rootView) {
            x -= v.left + v.translationX
            y -= v.top + v.translationY
            v = v.parent as? View
        }
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val indicators = hook.settings.splitIndicators && ElementHitGeometry.INSTANCE.indicators(x, y, view.width, view.height)
            tracking = indicators || ElementHitGeometry.INSTANCE.ring(x, y, view.width, view.height)
            if (tracking) onIndicators = indicators
        }
        if (tracking) gestures.onTouchEvent(event)
    }

    private fun gesture(name: String, ringAction: String, indicatorsAction: String): Boolean {
        val action = if (onIndicators) indicatorsAction else ringAction
        DuoLog.logInfo("element $name on the ${if (onIndicators) "indicators" else "ring"} -> $action")
        hook.runGestureAction(action)
        return true
    }

    private fun attachSurface(name: String, parent: ViewGroup, forceHide: View?) {
        slots[name] = parent to forceHide
        if (!surfaceEnabled(name, hook.settings) || name in extras) return
        extras[name] = ExtraBar(name, parent, forceHide).also { bar ->
            bar.attach()
            onBarElement(bar, bar.element)
        }
    }

    private fun newElement(): DuoElement {
        val s = hook.settings
        return if (hook.features.renderer == DuoRenderer.RIVE) DuoRiveView(context, s.designStyle, s.revealMs)
        else DuoCanvasView(context)
    }

    /** The element's size: the bar's icon size scaled by the size setting, artboard-shaped. */
    private fun elementParams(): ViewGroup.LayoutParams {
        val item = (ICON_DP * context.resources.displayMetrics.density * hook.settings.sizePercent / 100f).toInt()
        return ViewGroup.LayoutParams(item, RingGeometry.elementHeightPx(item))
    }

    private fun hide(view: View) {
        if (hiddenStock.add(view)) view.visibility = View.GONE
    }

    private fun shake(view: View) {
        val amplitude = ChargeMotion.SHAKE_AMPLITUDE_DP * context.resources.displayMetrics.density
        shakes.remove(view)?.cancel()
        val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, amplitude, -amplitude, amplitude, 0f)
        animator.duration = ChargeMotion.SHAKE_MS
        animator.addListener(ShakeAnimatorListener(view, this))
        shakes[view] = animator
        animator.start()
    }

    /** One extra surface: its own element in a header's icon cluster. */
    inner class ExtraBar(val name: String, private val parent: ViewGroup, private val forceHide: View?) {
        val host: DuoIconHost get() = this@DuoIconHost
        val element: DuoElement = newElement()

        fun attach() {
            parent.addView(element.ui, elementParams())
            element.start()
            forceHide?.visibility = View.GONE
            DuoLog.logInfo(barAttachedMessage(this))
        }

        fun render(visual: DuoVisual) = element.render(visual)

        fun detach() {
            element.teardown()
            forceHide?.visibility = View.VISIBLE
            DuoLog.logInfo(barHiddenMessage(this))
        }
    }

    companion object {
        private const val ICON_DP = 20f
        private const val REVEAL_DROP = 0.5f

        /** Runs [action] once, on the first pre-draw pass of [view]. */
        fun runOnNextFrame(view: View, action: () -> Unit) {
            val fired = Ref.BooleanRef()
            val listener = Ref.ObjectRef<ViewTreeObserver.OnPreDrawListener?>()
            listener.element = PendingPreDrawListener(fired, listener, view, action)
            view.viewTreeObserver.addOnPreDrawListener(listener.element)
        }

        /** Fades [view] to the change's alpha; it is invisible once faded out. */
        private fun fade(view: View, change: PanelHandoff.Change.Fade) {
            if (change.alpha > 0f) view.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(view, View.ALPHA, change.alpha).apply {
                duration = change.durationMs
                startDelay = change.startDelayMs
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (change.alpha == 0f) view.visibility = View.INVISIBLE
                    }
                })
            }.start()
        }

        // Bodies and log lines of the host, static for the Java dispatchers (DuoStateRunnable,
        // DuoIconTask, ExtraBarIndexSupplier, ArgSupplier, IndexedBiFunction, IndexedVoidSupplier,
        // StringViewGroupSupplier, ViewGroupIndexSupplier, ViewIndexSupplier, ViewPairSupplier, SwitchSupplier).
        @JvmStatic @JvmName("applyFade") internal fun applyFade(bar: ExtraBar, change: PanelHandoff.Change.Fade) =
            fade(bar.element.ui, change)

        /** A new element gets the visual last rendered, if any. */
        @JvmStatic fun onHostElement(host: DuoIconHost, element: DuoElement): Any = host.lastVisual?.let(element::render) ?: Unit
        @JvmStatic fun onBarElement(bar: ExtraBar, element: DuoElement): Any = onHostElement(bar.host, element)

        /** The label view [label] shows the dot in [dotColor]'s colour ([DuoIconTask] pass 0). */
        @JvmStatic fun applyToView(dot: Ref.BooleanRef, label: Ref.ObjectRef<*>, root: View, dotColor: () -> Any?) {
            val view = label.element as? TextView ?: return
            view.setTextColor(dotColor() as? Int ?: return)
            view.visibility = View.VISIBLE
            dot.element = true
            root.invalidate()
        }

        /** Pass 1: a shown dot takes the colour again (e.g. after a tint change). */
        @JvmStatic fun reapplyToView(dot: Ref.BooleanRef, label: Ref.ObjectRef<*>, root: View, dotColor: () -> Any?) {
            if (dot.element) applyToView(dot, label, root, dotColor)
        }

        /** Last pass: the dot is hidden. */
        @JvmStatic fun finishOnView(dot: Ref.BooleanRef, label: Ref.ObjectRef<*>, root: View, dotColor: () -> Any?) {
            (label.element as? View)?.visibility = View.GONE
            dot.element = false
            root.invalidate()
        }

        @JvmStatic fun inspectFrame(frame: FrameLayout): String = ShadeProbe.describe(frame)

        @JvmStatic fun barShownMessage(bar: ExtraBar): String = "Duo element shown in ${bar.name}"
        @JvmStatic fun barHiddenMessage(bar: ExtraBar): String = "Duo element dropped from ${bar.name}"
        @JvmStatic fun barAttachedMessage(bar: ExtraBar): String = "Duo element attached: ${bar.element.rendererName} in ${bar.name}"
        @JvmStatic fun barContainerMessage(bar: ExtraBar, parent: ViewGroup): String =
            "${bar.name}: icon cluster ${parent.javaClass.simpleName} (${parent.childCount} children)"
        @JvmStatic fun canvasAttachedMessage(host: DuoIconHost, view: DuoCanvasView): String =
            "Duo element attached: ${view.rendererName} in ${host.container?.javaClass?.simpleName}"
        @JvmStatic fun hostReadyMessage(): String = "Duo host ready"
        @JvmStatic fun hostMissingMessage(): String = "Duo host missing - element not attached"
        @JvmStatic fun hostDetachedMessage(): String = "Duo host detached - stock icons back"
        @JvmStatic fun prefixFoundMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "found")
        @JvmStatic fun prefixMissingMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "missing")
        @JvmStatic fun prefixAttachedMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "attached")
        @JvmStatic fun prefixDetachedMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "detached")
        @JvmStatic fun prefixSkippedMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "skipped")
        @JvmStatic fun prefixHiddenMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "hidden")
        @JvmStatic fun prefixRestoredMessage(prefix: String, group: ViewGroup): String = clusterMessage(prefix, group, "restored")
        private fun clusterMessage(prefix: String, group: ViewGroup, what: String) = "$prefix: cluster ${group.javaClass.simpleName} $what"
        @JvmStatic fun groupFoundMessage(group: ViewGroup): String = "status bar ${group.javaClass.simpleName}: system icons row found"
        @JvmStatic fun groupMissingMessage(group: ViewGroup): String = "status bar ${group.javaClass.simpleName}: no system icons row"
        @JvmStatic fun groupReadyMessage(group: ViewGroup): String = "status bar ${group.javaClass.simpleName}: laid out, element can attach"
        @JvmStatic fun viewAttachedMessage(view: View): String = "${view.javaClass.simpleName} attached"
        @JvmStatic fun viewDetachedMessage(view: View): String = "${view.javaClass.simpleName} detached"
        @JvmStatic fun viewLayoutMessage(view: View): String = "${view.javaClass.simpleName} laid out ${view.width}x${view.height}"
        @JvmStatic fun viewHiddenMessage(view: View): String = "${view.javaClass.simpleName} hidden"
        @JvmStatic fun viewMovedMessage(view: View, to: View): String = "${view.javaClass.simpleName} moved to ${to.javaClass.simpleName}"
        @JvmStatic fun viewSwappedMessage(view: View, other: View): String =
            "${view.javaClass.simpleName} swapped with ${other.javaClass.simpleName}"

        @JvmStatic
        fun onNextFrameFinish(
            fired: Ref.BooleanRef,
            listener: Ref.ObjectRef<ViewTreeObserver.OnPreDrawListener?>,
            view: View,
            action: () -> Unit,
        ) {
            if (fired.element) return
            fired.element = true
            listener.element?.let { view.viewTreeObserver.removeOnPreDrawListener(it) }
            action()
        }
    }
}

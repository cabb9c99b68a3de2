/*
 * Keeps a weak registry of status bar slots whose leaf ImageView shows an iOS glyph drawable, and
 * lays out each slot from pixel metrics. The metrics come from the host clock's cap height or,
 * when the clock cannot be read, from the screen width. A register call resolves the leaf's parent
 * chain, stores a Slot and applies it at once. activate and reapply push new settings through
 * registered slots whose leaf still shows the expected glyph. Each changed view's stock params,
 * margins, gravity, clip flags and scale type are captured once, and restoreFor or restoreAll
 * write them back.
 */
package io.github.gartano.duostatusbar.hook

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.preview.DuoLog
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.roundToInt

/**
 * Resizes the Wi-Fi, mobile and battery slots of the status bar around the iOS
 * glyphs: the outer slot, its group/combo wrappers, the leaf and the optional
 * Wi-Fi label. The stock layout is captured first and put back on restore.
 */
internal object IosSlotLayout {
    /**
     * Read as a percentage, because unit divides by 100: a 1080 px screen gives 1080 × 0.03489 /
     * 100 ≈ 0.377 px per glyph unit.
     */
    const val UNIT_PER_SCREEN_WIDTH = 0.03489f
    /**
     * Used directly, unlike the unit constant: a 1080 px screen gives a gap of 1080 × 0.01619 ≈
     * 17.49 px.
     */
    const val GAP_PER_SCREEN_WIDTH = 0.01619f
    /**
     * Minimum slot height in the metrics: a 1080 px width gives 53.49, which rounds to 53 px.
     */
    const val ROW_HEIGHT_PER_SCREEN_WIDTH = 0.0495283f
    /**
     * Host ink is the clock cap height times this, so a 20 px cap gives a 21.6 px target ink.
     */
    const val HOST_INK_PER_CLOCK_CAP = 1.08f
    /**
     * The gap around host-sized slots is half the host ink, so 21.6 px of ink gives a 10.8 px gap.
     */
    const val HOST_GAP_PER_INK_HEIGHT = 0.5f
    /**
     * Applied in basePxPerUnit only to Wi-Fi glyphs that are not the DataType variant.
     */
    const val WIFI_INK_TO_BASE_INK = 0.98f

    private const val TAG = "ios v2 layout"

    enum class Kind { WIFI, MOBILE, BATTERY }

    /**
     * Set by activate and cleared by restoreAll and resetForTest; register calls and reapply do
     * nothing while it is false.
     */
    @Volatile private var active = false
    /**
     * Each key passed to once makes its log line appear a single time.
     */
    private val logOnce = LogOnce()
    /**
     * Last settings given to activate or reapply; applySlot reads it for scale and offset, and
     * null means 100 percent scale and zero offset.
     */
    @Volatile private var currentSettings: ModuleSettings? = null
    /**
     * When set, screenWidth returns this instead of reading the display metrics.
     */
    @Volatile internal var screenWidthOverrideForTest: Int? = null
    /**
     * When set, applySlot uses this as host ink instead of reading the clock, and derives the
     * clock diagnostics from it.
     */
    @Volatile internal var hostInkOverrideForTest: Float? = null
    /**
     * Resource id of the host clock TextView; zero means unresolved, so clockView returns null and
     * hostInkPx falls back.
     */
    @Volatile private var clockResId: Int = 0
    /**
     * Cached clock view, reused only together with the text size in clockTextSize; see clockView.
     */
    @Volatile private var clockRef: WeakReference<TextView>? = null
    @Volatile private var clockTextSize: Float = Float.NaN
    @Volatile private var lastClockCapPx = 0
    /**
     * Either "host" or "fallback"; reported by clockSourceForDiagnostics.
     */
    @Volatile private var lastClockSource = "fallback"

    /** Applied sizes of one slot, for diagnostics. */
    internal class SlotDiag(
        val kind: String,
        val outerWidth: Int,
        val outerHeight: Int,
        val leafWidth: Int,
        val leafHeight: Int,
        val labelWidth: Int,
        val labelHeight: Int,
    )

    /**
     * Pairs a slot's root view with its sizes, so diagnosticSurfaces can group slots by the
     * identity of their root.
     */
    internal class RootEntry(
        val root: View,
        val facts: SlotDiag,
    )

    private fun appliedWidth(view: View?): Int = applied(view, width = true)

    private fun appliedHeight(view: View?): Int = applied(view, width = false)

    /**
     * Prefers the size that applyBox last wrote into targets and otherwise reads the view's layout
     * params. A null view or missing params gives 0, and so does a negative size such as
     * MATCH_PARENT or WRAP_CONTENT.
     */
    private fun applied(view: View?, width: Boolean): Int {
        if (view == null) return 0
        val target = try {
            synchronized(targets) { targets[view] }
        } catch (t: Throwable) {
            IosV2Log.failureOnce("layout.diagTarget", t)
            null
        }
        /**
         * Index 0 holds the width and index 1 the height, in the order applyBox stores them.
         */
        if (target != null) return target[if (width) 0 else 1].takeIf { it >= 0 } ?: 0
        return try {
            val params = view.layoutParams ?: return 0
            (if (width) params.width else params.height).takeIf { it >= 0 } ?: 0
        } catch (t: Throwable) {
            IosV2Log.failureOnce("layout.diagParams", t)
            0
        }
    }

    /**
     * Holds its views only through weak references, so views the system drops are not kept alive
     * by the registry; group, combo and label are null for slots that have none.
     */
    internal class Slot(
        val kind: Kind,
        val outer: WeakReference<View>,
        val group: WeakReference<View>?,
        val combo: WeakReference<View>?,
        val leaf: WeakReference<ImageView>,
        val label: WeakReference<ImageView>?,
    )

    /**
     * Stock layout of one view as capture first saw it. The clip flags are null for views that are
     * not ViewGroups. params keeps the object itself, so restoreView can also reset it when the
     * view later holds another one.
     */
    private class Original(
        val params: ViewGroup.LayoutParams,
        val width: Int,
        val height: Int,
        val leftMargin: Int,
        val topMargin: Int,
        val rightMargin: Int,
        val bottomMargin: Int,
        val marginStart: Int,
        val marginEnd: Int,
        val gravity: Int,
        val clipChildren: Boolean?,
        val clipToPadding: Boolean?,
    )

    /**
     * Keyed by the leaf ImageView, so registering the same leaf again replaces its slot.
     * WeakHashMap keys drop out once views are collected, and iteration is done inside
     * synchronized on the map, as synchronizedMap requires.
     */
    private val slots = Collections.synchronizedMap(WeakHashMap<ImageView, Slot>())
    /**
     * Filled only by capture. It includes containers grown by fitContainer and fitRow that belong
     * to no slot, which is why restoreAll walks it separately.
     */
    private val originals = Collections.synchronizedMap(WeakHashMap<View, Original>())
    /**
     * Scale type a leaf had before applyLeaf forced FIT_XY; restoreView puts it back.
     */
    private val originalScaleType =
        Collections.synchronizedMap(WeakHashMap<ImageView, ImageView.ScaleType>())
    /**
     * Width and height last set by applyBox for each box view. fitContainer sums these, and the
     * diagnostics report them.
     */
    private val targets = Collections.synchronizedMap(WeakHashMap<View, IntArray>())

    /**
     * Re-entrancy guard used by begin. It is true only while applySlot writes layout, so a nested
     * applySlot on the same thread returns without changes.
     */
    @Volatile private var applying = false

    /**
     * Widths below 1, including 0 or negative, are treated as 1; see UNIT_PER_SCREEN_WIDTH for a
     * worked value.
     */
    fun unit(screenWidthPx: Int): Float =
        screenWidthPx.coerceAtLeast(1) * UNIT_PER_SCREEN_WIDTH / 100f

    /** Horizontal gap in pixels around each slot for the given screen width. */
    fun gap(screenWidthPx: Int): Float =
        screenWidthPx.coerceAtLeast(1) * GAP_PER_SCREEN_WIDTH

    /**
     * Never below 1 px, even for a screen width of 0.
     */
    fun rowHeight(screenWidthPx: Int): Int =
        (screenWidthPx.coerceAtLeast(1) * ROW_HEIGHT_PER_SCREEN_WIDTH).roundToInt()
            .coerceAtLeast(1)

    internal val isActiveForTest: Boolean get() = active
    internal val registeredForTest: Int get() = synchronized(slots) { slots.size }
    internal val clockIdForDiagnostics: Int get() = clockResId
    internal val clockResolvedForDiagnostics: Boolean get() = clockResId != 0
    internal val clockSourceForDiagnostics: String get() = lastClockSource
    internal val clockCapForDiagnostics: Int get() = lastClockCapPx

    /**
     * Returns a copy, so tests cannot change the stored target.
     */
    internal fun targetForTest(view: View): IntArray? =
        synchronized(targets) { targets[view]?.copyOf() }

    /**
     * Drops the cached clock, so the next hostInkPx looks it up again under the new id. An id of 0
     * also resets the clock diagnostics to fallback and logs the unresolved id once.
     */
    @Synchronized
    internal fun configure(clockResId: Int, systemUiPackage: String = "") {
        clockRef = null
        clockTextSize = Float.NaN
        IosSlotLayout.clockResId = clockResId
        if (clockResId == 0) {
            lastClockCapPx = 0
            lastClockSource = "fallback"
            logOnce.once("ios-host-clock-id") {
                logUnresolvedClockId(systemUiPackage)
            }
        }
    }

    /** Host ink height derived from the clock's cap height; null when the clock cannot be read. */
    internal fun hostInkPx(leaf: View): Float? {
        // A missing clock, or a cap height of 0 or less, returns null at once, which makes
        // applySlot use the screen-width metrics.
        val capPx = clockView(leaf)?.let { clock -> clockCapPx(clock).takeIf { it > 0f } }
            ?: run {
                lastClockCapPx = 0
                lastClockSource = "fallback"
                logOnce.once("ios-host-clock-fallback") {
                    logHostClockUnreadable()
                }
                return null
            }
        val targetInkPx = capPx * HOST_INK_PER_CLOCK_CAP
        lastClockCapPx = capPx.roundToInt()
        lastClockSource = "host"
        logOnce.once("ios-host-clock") {
            DuoLog.logInfo(
                "ios v2 layout host clock cap=${capPx.roundToInt()}px target ink=${targetInkPx.roundToInt()}px",
            )
        }
        return targetInkPx
    }

    /**
     * The cached clock is reused only while it is attached and its text size is the one recorded
     * at lookup. Otherwise it is looked up again by id from the leaf's root view and cached with
     * its current text size.
     */
    private fun clockView(leaf: View): TextView? {
        val current = clockRef?.get()
        if (
            current != null &&
            current.isAttachedToWindow &&
            current.textSize == clockTextSize
        ) {
            return current
        }
        val id = clockResId
        if (id == 0) return null
        return try {
            // A view with that id that is not a TextView yields null, just like a missing one.
            leaf.rootView.findViewById<View>(id) as? TextView
        } catch (t: Throwable) {
            IosV2Log.failureOnce("layout.clockView", t)
            null
        }?.also {
            clockRef = WeakReference(it)
            clockTextSize = it.textSize
        }
    }

    /**
     * Measures the ink bounds of the digit 0 with the clock's own paint and tries H if that height
     * is 0. A null paint, a 0 height from both, or any thrown error gives 0, which hostInkPx
     * treats as unreadable.
     */
    private fun clockCapPx(view: TextView): Float {
        val paint = view.paint ?: return 0f
        val bounds = Rect()
        return try {
            paint.getTextBounds("0", 0, 1, bounds)
            bounds.height().takeIf { it > 0 }?.toFloat()
                ?: paint.getTextBounds("H", 0, 1, bounds).let {
                    bounds.height().takeIf { height -> height > 0 }?.toFloat() ?: 0f
                }
        } catch (t: Throwable) {
            IosV2Log.failureOnce("layout.clockCap", t)
            0f
        }
    }

    /**
     * Turns registration on and re-applies the given settings to slots that are already
     * registered.
     */
    @Synchronized
    fun activate(settings: ModuleSettings?) {
        active = true
        applySettings(settings)
    }

    @Synchronized
    fun reapply(settings: ModuleSettings?) {
        // Without a prior activate, or after restoreAll, settings changes are ignored and
        // currentSettings keeps its value.
        if (!active) return
        applySettings(settings)
    }

    @Synchronized
    fun restoreAll() {
        // Restores each registered slot first, then every other captured view, then clears all
        // state. Later register calls are refused until activate runs again.
        val all = try {
            synchronized(slots) { slots.values.toList() }
        } catch (t: Throwable) { IosV2Log.failureOnce("layout.restoreAll", t); emptyList() }
        all.forEach(::restoreSlot)
        slots.clear()
        targets.clear()
        // Needed after the slot pass, because containers grown by fitContainer and fitRow are in
        // originals but in no slot.
        restoreCaptured()
        applying = false
        active = false
        currentSettings = null
        clockRef = null
        clockTextSize = Float.NaN
        lastClockCapPx = 0
        lastClockSource = "fallback"
    }

    /**
     * Drops the slot without touching its views; whatever it captured stays in originals and comes
     * back only through restoreAll.
     */
    @Synchronized
    internal fun forget(leaf: View) {
        (leaf as? ImageView)?.let { slots.remove(it) }
    }

    @Synchronized
    internal fun restoreFor(leaf: View) {
        // Only an ImageView can be a slot key, so any other view returns at once.
        val key = leaf as? ImageView ?: return
        slots.remove(key)?.let(::restoreSlot)
    }

    /**
     * Logs once per kind and returns false, so register callers can return its result directly.
     */
    private fun unresolved(kind: String): Boolean {
        logOnce.once("ios-slot-unresolved-$kind") {
            logUnresolvedLeaf(kind)
        }
        return false
    }

    @Synchronized
    internal fun resetForTest() {
        slots.clear()
        originals.clear()
        originalScaleType.clear()
        targets.clear()
        active = false
        currentSettings = null
        screenWidthOverrideForTest = null
        hostInkOverrideForTest = null
        clockResId = 0
        clockRef = null
        clockTextSize = Float.NaN
        lastClockCapPx = 0
        lastClockSource = "fallback"
        applying = false
    }

    /** Applied sizes of every registered slot, grouped by the named roots first, then by root class. */
    internal fun diagnosticSurfaces(roots: List<Pair<String, View?>>): List<Pair<String, List<SlotDiag>>> {
        // The snapshot is built under the map lock. Slots whose leaf is gone or has no root are
        // skipped, and a label that is GONE reports as 0 by 0.
        val snapshot = try {
            synchronized(slots) {
                slots.values.mapNotNull { slot ->
                    val leaf = slot.leaf.get() ?: return@mapNotNull null
                    val root = leaf.rootView ?: return@mapNotNull null
                    val outer = slot.outer.get()
                    val label = slot.label?.get()?.takeIf { it.visibility != View.GONE }
                    RootEntry(root, factsOf(slot, outer, leaf, label))
                }
            }
        } catch (t: Throwable) {
            IosV2Log.failureOnce("layout.diagnosticSnapshot", t)
            emptyList()
        }
        val result = ArrayList<Pair<String, List<SlotDiag>>>()
        val seen = ArrayList<View>()
        for ((name, root) in roots) {
            if (root == null) continue
            // Roots are compared by identity, so a root passed twice is listed only under its
            // first name.
            if (seen.any { it === root }) continue
            seen.add(root)
            result.add(name to snapshot.filter { it.root === root }.map { it.facts })
        }
        // Slots under roots the caller did not name are grouped by the root's class simple name; a
        // blank name becomes root.
        val unnamed = LinkedHashMap<String, MutableList<SlotDiag>>()
        for (entry in snapshot) {
            if (seen.any { it === entry.root }) continue
            val name = entry.root.javaClass.simpleName.ifBlank { "root" }
            unnamed.getOrPut(name) { ArrayList() }.add(entry.facts)
        }
        // Only the first three of these groups, in alphabetical order of name, are returned.
        for ((name, facts) in unnamed.entries.sortedBy { it.key }.take(3)) {
            result.add(name to facts)
        }
        return result
    }

    private fun factsOf(slot: Slot, outer: View?, leaf: ImageView, label: ImageView?): SlotDiag {
        // Maps each kind to the short label used in diagnostics; MOBILE appears as cell.
        val kind = when (slot.kind) {
            Kind.WIFI -> "wifi"
            Kind.MOBILE -> "cell"
            Kind.BATTERY -> "battery"
        }
        return SlotDiag(
            kind,
            appliedWidth(outer),
            appliedHeight(outer),
            appliedWidth(leaf),
            appliedHeight(leaf),
            appliedWidth(label),
            appliedHeight(label),
        )
    }

    @Synchronized
    internal fun registerMobile(signal: ImageView, activityIn: ImageView? = null): Boolean {
        // Refuses while inactive, when the drawable is not a cell glyph, or when the signal lacks
        // three ViewGroup ancestors; in each case the stock layout is kept.
        if (!active) return refusedInactive("mobile")
        val leaf = glyphOf(signal, IosIconKind.CELL) ?: return unresolved("mobile")
        // The expected chain is signal inside combo, combo inside group, and group inside outer;
        // applySlot gives all three wrappers the same outer box.
        val combo = signal.parent as? ViewGroup ?: return unresolvedChain("mobile", "combo missing")
        val group = combo.parent as? ViewGroup ?: return unresolvedChain("mobile", "group missing")
        val outer = group.parent as? ViewGroup ?: return unresolvedChain("mobile", "outer missing")
        // Without an explicit activity view, the sibling right after the signal in the combo is
        // used if it is an ImageView. applySlot sizes it only when it shows a Wi-Fi glyph.
        val activity = activityIn ?: (combo.getChildAt(combo.indexOfChild(signal) + 1) as? ImageView)
        val slot = Slot(
            kind = Kind.MOBILE,
            outer = WeakReference(outer),
            group = WeakReference(group),
            combo = WeakReference(combo),
            leaf = WeakReference(signal),
            label = activity?.let { WeakReference(it) },
        )
        // Stored before applying, so a later reapply covers this slot even when this first apply
        // is skipped.
        slots[signal] = slot
        applySlot(slot, leaf)
        return true
    }

    /**
     * Same checks and parent chain as registerMobile, but the slot has no label view.
     */
    internal fun registerWifi(signal: ImageView): Boolean {
        return synchronized(this) {
            if (!active) return refusedInactive("wifi")
            val glyph = glyphOf(signal, IosIconKind.WIFI) ?: return unresolved("wifi")
            val combo = signal.parent as? ViewGroup ?: return unresolvedChain("wifi", "combo missing")
            val group = combo.parent as? ViewGroup ?: return unresolvedChain("wifi", "group missing")
            val outer = group.parent as? ViewGroup ?: return unresolvedChain("wifi", "outer missing")
            val slot = Slot(
                kind = Kind.WIFI,
                outer = WeakReference(outer),
                group = WeakReference(group),
                combo = WeakReference(combo),
                leaf = WeakReference(signal),
                label = null,
            )
            slots[signal] = slot
            applySlot(slot, glyph)
            true
        }
    }

    /**
     * The battery has no group or combo, so the container given here is the outer box.
     */
    internal fun registerBattery(container: View, leaf: ImageView): Boolean {
        return synchronized(this) {
            if (!active) return refusedInactive("battery")
            val glyph = glyphOf(leaf, IosIconKind.BATTERY) ?: return unresolved("battery")
            val slot = Slot(
                kind = Kind.BATTERY,
                outer = WeakReference(container),
                group = null,
                combo = null,
                leaf = WeakReference(leaf),
                label = null,
            )
            slots[leaf] = slot
            applySlot(slot, glyph)
            true
        }
    }

    /**
     * Gathers the views and picks the host-ink or screen-width metrics. It then writes the outer
     * boxes, leaf, label, clip flags and parent container, in that order.
     */
    private fun applySlot(slot: Slot, glyph: IosGlyphDrawable) {
        val leaf = slot.leaf.get() ?: return
        val outer = slot.outer.get() ?: return
        // An outer view that is GONE and has zero width is left alone.
        if (outer.visibility == View.GONE && outer.layoutParams?.width == 0) return
        val visual = glyph.visualForTest ?: return
        val settings = currentSettings
        // The label counts only for a mobile slot whose label view is visible and shows a Wi-Fi
        // glyph, and only the DataType variant is laid out beside the cell. In every other case
        // the slot gets the plain cell metrics.
        val activityVisible =
            (slot.label?.get())?.takeIf {
                slot.kind == Kind.MOBILE &&
                    (it.drawable as? IosGlyphDrawable)?.kind == IosIconKind.WIFI &&
                    it.visibility != View.GONE
            }
        val activityVisual = (activityVisible?.drawable as? IosGlyphDrawable)
            ?.visualForTest
            ?.takeIf { it.wifiSlot is IosWifiSlot.DataType }
        val screenWidth = screenWidth(leaf)
        val rowHeight = rowHeight(screenWidth)
        // Tests pass hostInkOverrideForTest; otherwise the ink comes from the host
        // clock. Without a usable value the metrics fall back to the screen width.
        val inkOverride = hostInkOverrideForTest
        val hostInk = (inkOverride ?: hostInkPx(leaf))?.takeIf { it.isFinite() && it > 0f }
        // With a test override, the diagnostics cap is derived back from the override: 21.6 px of
        // ink gives a cap of 20 px.
        if (inkOverride != null && hostInk != null) {
            lastClockSource = "host"
            lastClockCapPx = (hostInk / HOST_INK_PER_CLOCK_CAP).roundToInt()
        }
        val hostGap = hostInk?.times(HOST_GAP_PER_INK_HEIGHT)
        val metrics =
            if (hostInk != null && hostGap != null) {
                when (slot.kind) {
                    Kind.WIFI -> metricsAtInk(
                        IosIconKind.WIFI,
                        visual,
                        hostInk,
                        hostGap,
                        scalePercent(settings, IosIconKind.WIFI),
                        offsetPercent(settings, IosIconKind.WIFI),
                        rowHeight,
                    )
                    Kind.MOBILE -> mobileMetricsAtInk(
                        cellVisual = visual,
                        wifiVisual = activityVisual,
                        hostInkPx = hostInk,
                        gapPx = hostGap,
                        cellScale = scalePercent(settings, IosIconKind.CELL),
                        cellOffset = offsetPercent(settings, IosIconKind.CELL),
                        wifiScale = scalePercent(settings, IosIconKind.WIFI),
                        wifiOffset = offsetPercent(settings, IosIconKind.WIFI),
                        rowHeight = rowHeight,
                    )
                    Kind.BATTERY -> metricsAtInk(
                        IosIconKind.BATTERY,
                        visual,
                        hostInk,
                        hostGap,
                        scalePercent(settings, IosIconKind.BATTERY),
                        offsetPercent(settings, IosIconKind.BATTERY),
                        rowHeight,
                    )
                }
            } else when (slot.kind) {
                Kind.WIFI -> metrics(
                    IosIconKind.WIFI,
                    visual,
                    screenWidth,
                    scalePercent(settings, IosIconKind.WIFI),
                    offsetPercent(settings, IosIconKind.WIFI),
                    rowHeight,
                )
                Kind.MOBILE -> mobileMetrics(
                    cellVisual = visual,
                    wifiVisual = activityVisual,
                    screenWidthPx = screenWidth,
                    cellScale = scalePercent(settings, IosIconKind.CELL),
                    cellOffset = offsetPercent(settings, IosIconKind.CELL),
                    wifiScale = scalePercent(settings, IosIconKind.WIFI),
                    wifiOffset = offsetPercent(settings, IosIconKind.WIFI),
                    rowHeight = rowHeight,
                )
                Kind.BATTERY -> metrics(
                    IosIconKind.BATTERY,
                    visual,
                    screenWidth,
                    scalePercent(settings, IosIconKind.BATTERY),
                    offsetPercent(settings, IosIconKind.BATTERY),
                    rowHeight,
                )
            }
        // Metrics are computed before this point, so a skipped apply changes no view.
        if (!begin()) return
        try {
            // Boxes go first because fitContainer, further down, sums the targets that applyBox
            // records.
            applyBox(outer, metrics.outerWidth, metrics.outerHeight)
            (slot.group?.get())?.let { applyBox(it, metrics.outerWidth, metrics.outerHeight) }
            (slot.combo?.get())?.let { applyBox(it, metrics.outerWidth, metrics.outerHeight) }
            applyLeaf(leaf, metrics.leaf)
            metrics.label?.let { primary ->
                (slot.label?.get())?.let { applyLeaf(it, primary) }
            }
            // Let the resized glyphs draw past the stock bounds of their containers.
            unclip(outer)
            (slot.group?.get())?.let(::unclip)
            (slot.combo?.get())?.let(::unclip)
            (outer.parent as? ViewGroup)?.let {
                fitContainer(it)
                if (slot.kind != Kind.BATTERY) {
                    fitRow(it)
                }
            }
        } catch (t: Throwable) {
            // A failure is logged once per slot kind; views already written keep their new values
            // until they are restored.
            logOnce.once("ios-slot-apply-${slot.kind}") {
                logApplyFailure(slot, t)
            }
        } finally {
            // Cleared in finally, so an apply that throws does not block every later one.
            applying = false
        }
    }

    /**
     * Returns false while another apply is in progress.
     */
    private fun begin(): Boolean {
        if (applying) return false
        applying = true
        return true
    }

    /**
     * Records the settings before applying, so applySlot reads them. Slots whose leaf no longer
     * holds the expected glyph kind are skipped but stay registered.
     */
    private fun applySettings(settings: ModuleSettings?) {
        currentSettings = settings
        val snapshot = try {
            synchronized(slots) { slots.entries.map { it.toPair() } }
        } catch (t: Throwable) { IosV2Log.failureOnce("layout.reapply", t); emptyList() }
        snapshot.forEach { (leaf, slot) ->
            val glyph = glyphOf(leaf, kindOf(slot.kind)) ?: return@forEach
            applySlot(slot, glyph)
        }
    }

    /**
     * Null when the drawable is not an iOS glyph or is a glyph of another kind.
     */
    private fun glyphOf(leaf: ImageView, expected: IosIconKind): IosGlyphDrawable? =
        (leaf.drawable as? IosGlyphDrawable)?.takeIf { it.kind == expected }

    private fun kindOf(kind: Kind): IosIconKind = when (kind) {
        Kind.WIFI -> IosIconKind.WIFI
        Kind.MOBILE -> IosIconKind.CELL
        Kind.BATTERY -> IosIconKind.BATTERY
    }

    /**
     * Scale percentages are held to the range 50 to 200, so 250 becomes 200 and 30 becomes 50.
     */
    private fun percent(value: Int): Int = value.coerceIn(50, 200)

    /**
     * A missing value, or null settings, means 100 percent.
     */
    private fun scalePercent(settings: ModuleSettings?, kind: IosIconKind): Int =
        percent(
            when (kind) {
                IosIconKind.CELL -> settings?.iosCellScale
                IosIconKind.WIFI -> settings?.iosWifiScale
                IosIconKind.BATTERY -> settings?.iosBatteryScale
            } ?: 100,
        )

    /**
     * A missing offset means 0, and values are held to −25 to 25 percent of the ink width.
     */
    private fun offsetPercent(settings: ModuleSettings?, kind: IosIconKind): Int =
        (
            when (kind) {
                IosIconKind.CELL -> settings?.iosCellOffset
                IosIconKind.WIFI -> settings?.iosWifiOffset
                IosIconKind.BATTERY -> settings?.iosBatteryOffset
            } ?: 0
        ).coerceIn(-25, 25)

    /**
     * Captures the stock layout before the first change. It records the target even when nothing
     * changes, and requests layout only when the width or height differs.
     */
    private fun applyBox(view: View, width: Int, height: Int) {
        val params = view.layoutParams ?: return
        capture(view, params)
        targets[view] = intArrayOf(width, height)
        if (params.width != width || params.height != height) {
            params.width = width
            params.height = height
            view.requestLayout()
        }
    }

    /**
     * Sizes the leaf to the box and places it with margins; layout is requested once at the end,
     * and only if something changed.
     */
    private fun applyLeaf(view: ImageView, box: IosSlotBox) {
        val params = view.layoutParams ?: return
        capture(view, params)
        var changed = false
        if (params.width != box.width) {
            params.width = box.width
            changed = true
        }
        if (params.height != box.height) {
            params.height = box.height
            changed = true
        }
        (params as? ViewGroup.MarginLayoutParams)?.let { margins ->
            // Left and start margins are both set so the box is the same in
            // either layout direction.
            val parentView = view.parent as? View
            // Box offsets count from the parent's edge, but margins start inside its padding, so
            // the padding is subtracted: a box left of 12 with padding 4 gives a margin of 8.
            val localLeft =
                box.left - (parentView?.paddingLeft ?: 0)
            val localTop =
                box.top - (parentView?.paddingTop ?: 0)
            if (margins.leftMargin != localLeft || margins.marginStart != localLeft) {
                margins.leftMargin = localLeft
                margins.marginStart = localLeft
                changed = true
            }
            if (margins.topMargin != localTop) {
                margins.topMargin = localTop
                changed = true
            }
            // START or TOP gravity makes the margins measure from the top-left corner in
            // left-to-right layout. Params of other types keep their gravity.
            when (margins) {
                is FrameLayout.LayoutParams -> if (margins.gravity != Gravity.START or Gravity.TOP) {
                    margins.gravity = Gravity.START or Gravity.TOP
                    changed = true
                }
                is LinearLayout.LayoutParams -> if (margins.gravity != Gravity.START or Gravity.TOP) {
                    margins.gravity = Gravity.START or Gravity.TOP
                    changed = true
                }
            }
        }
        // FIT_XY makes the drawable fill the computed leaf box exactly.
        if (view.scaleType != ImageView.ScaleType.FIT_XY) {
            // getOrPut keeps the first scale type seen, so a repeated apply never records FIT_XY
            // as the original.
            originalScaleType.getOrPut(view) { view.scaleType }
            view.scaleType = ImageView.ScaleType.FIT_XY
            changed = true
        }
        if (changed) view.requestLayout()
    }

    // Grows the container to the summed widths and the tallest height of its
    // visible children, never below its original size.
    private fun fitContainer(parent: ViewGroup) {
        // Visible children with targets of 40×53 and 30×60 give 70×60. A GONE child adds nothing,
        // and a child without a target counts its positive params sizes.
        var width = 0
        var height = 0
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index) ?: continue
            if (child.visibility == View.GONE) continue
            val target = targets[child]
            val params = child.layoutParams
            val childWidth = target?.get(0) ?: (params?.width?.takeIf { it > 0 } ?: 0)
            val childHeight = target?.get(1) ?: (params?.height?.takeIf { it > 0 } ?: 0)
            if (childWidth > 0) width += childWidth
            if (childHeight > height) height = childHeight
        }
        // If no child has a positive width or height, the container is left unchanged.
        if (width <= 0 || height <= 0) return
        // The captured stock size is the floor, not the current params, so repeated applies do not
        // keep growing. A stock 50×40 with children summing to 70×60 gives 70×60; children of
        // 30×20 give 50×40.
        val initial = originals[parent]
        val params = parent.layoutParams
        val startWidth = initial?.width?.takeIf { it > 0 } ?: params?.width?.takeIf { it > 0 } ?: 0
        val startHeight = initial?.height?.takeIf { it > 0 } ?: params?.height?.takeIf { it > 0 } ?: 0
        applyBox(parent, maxOf(startWidth, width), maxOf(startHeight, height))
    }

    /**
     * Copies the keys under the map lock first, because restoreView removes entries from this same
     * map.
     */
    private fun restoreCaptured() {
        val views = try {
            synchronized(originals) { originals.keys.toList() }
        } catch (t: Throwable) { IosV2Log.failureOnce("layout.restoreCaptured", t); emptyList() }
        views.forEach(::restoreView)
        originals.clear()
        originalScaleType.clear()
    }

    /**
     * Only views that are still reachable are restored; collected ones are skipped.
     */
    private fun restoreSlot(slot: Slot) {
        restoreView(slot.outer.get())
        restoreView(slot.group?.get())
        restoreView(slot.combo?.get())
        restoreView(slot.leaf.get())
        restoreView(slot.label?.get())
    }

    private fun restoreView(view: View?) {
        if (view == null) return
        targets.remove(view)
        val original = originals.remove(view)
        // A view that was never captured has no layout to restore, so only its scale-type record
        // is dropped.
        if (original == null) {
            originalScaleType.remove(view)
            return
        }
        // Writes the saved values into the current params. If the view now holds a different
        // params object, the saved object is reset as well.
        view.layoutParams?.let { applyOriginal(it, original) }
        if (original.params != view.layoutParams) applyOriginal(original.params, original)
        view.requestLayout()
        (view as? ViewGroup)?.let { group ->
            val parentClip = original.clipChildren
            val parentClipToPadding = original.clipToPadding
            // Clip flags are put back only for ViewGroups, and only where they differ from the
            // saved ones.
            if (parentClip != null && group.clipChildren != parentClip)
                group.clipChildren = parentClip
            if (parentClipToPadding != null && group.clipToPadding != parentClipToPadding) {
                group.clipToPadding = parentClipToPadding
            }
        }
        originalScaleType.remove(view)?.let { scale ->
            (view as? ImageView)?.takeIf { it.scaleType != scale }?.scaleType = scale
        }
    }

    /**
     * Grows the container two levels above the slot's outer view, using the same rule as
     * fitContainer.
     */
    private fun fitRow(group: ViewGroup) {
        val row = group.parent as? ViewGroup ?: return
        if (row.childCount <= 0) return
        fitContainer(row)
    }

    /**
     * Captures the group before changing it, so the stock clip flags come back on restore; a view
     * without params is left clipped.
     */
    private fun unclip(view: View) {
        val group = view as? ViewGroup ?: return
        val params = group.layoutParams ?: return
        capture(group, params)
        if (group.clipChildren || group.clipToPadding) {
            group.clipChildren = false
            group.clipToPadding = false
        }
    }

    /**
     * Gravity is written only for FrameLayout and LinearLayout params, the two types for which
     * capture records it.
     */
    private fun applyOriginal(params: ViewGroup.LayoutParams, saved: Original) {
        params.width = saved.width
        params.height = saved.height
        (params as? ViewGroup.MarginLayoutParams)?.let { margins ->
            margins.leftMargin = saved.leftMargin
            margins.topMargin = saved.topMargin
            margins.rightMargin = saved.rightMargin
            margins.bottomMargin = saved.bottomMargin
            margins.marginStart = saved.marginStart
            margins.marginEnd = saved.marginEnd
        }
        when (params) {
            is FrameLayout.LayoutParams -> params.gravity = saved.gravity
            is LinearLayout.LayoutParams -> params.gravity = saved.gravity
        }
    }

    /**
     * Only the first capture of each view counts, so originals holds the layout from before any
     * change made by this object.
     */
    private fun capture(view: View, params: ViewGroup.LayoutParams) {
        if (originals.containsKey(view)) return
        val margins = params as? ViewGroup.MarginLayoutParams
        originals[view] = Original(
            params = params,
            width = params.width,
            height = params.height,
            leftMargin = margins?.leftMargin ?: 0,
            topMargin = margins?.topMargin ?: 0,
            rightMargin = margins?.rightMargin ?: 0,
            bottomMargin = margins?.bottomMargin ?: 0,
            marginStart = margins?.marginStart ?: 0,
            marginEnd = margins?.marginEnd ?: 0,
            gravity = when (params) {
                is FrameLayout.LayoutParams -> params.gravity
                is LinearLayout.LayoutParams -> params.gravity
                else -> 0
            },
            clipChildren = (view as? ViewGroup)?.clipChildren,
            clipToPadding = (view as? ViewGroup)?.clipToPadding,
        )
    }

    /**
     * Uses the test override when it is set; if the display metrics cannot be read, the width
     * falls back to 1272 px.
     */
    private fun screenWidth(view: View): Int {
        screenWidthOverrideForTest?.let { return it }
        return try {
            view.resources.displayMetrics.widthPixels
        } catch (t: Throwable) { IosV2Log.failureOnce("layout.screenWidth", t); 1272 }
    }

    /** Slot metrics sized from the host clock's ink height. */
    fun metricsAtInk(
        kind: IosIconKind,
        visual: IosVisual,
        hostInkPx: Float,
        gapPx: Float,
        scalePercent: Int,
        offsetPercent: Int,
        rowHeight: Int,
    ): IosSlotMetrics {
        // Slot width is the scaled ink width plus one gap, and slot height is the larger of the
        // row height and the scaled artboard height. Example with ink 100 units wide, 0.2 px per
        // unit, 100 percent scale and a 10.8 px gap: ink is 20 px and the slot is 30.8, rounding
        // to 31 px. An offset of 25 then shifts the glyph 5 px, inside the ±5.4 px clamp.
        val scale = percent(scalePercent) / 100f
        val ink = IosGeometry.inkBox(kind, visual)
        val basePxPerUnit = basePxPerUnit(kind, visual, hostInkPx)
        val artboardWidth = IosGlyphRenderer.artboardWidth(kind, visual)
        val artboardHeight = IosGlyphRenderer.artboardHeight(kind, visual)
        val inkWidthPx = ink.width * basePxPerUnit * scale
        val targetH = (artboardHeight * basePxPerUnit * scale).roundToInt().coerceAtLeast(1)
        val slotWidth = (inkWidthPx + gapPx).roundToInt().coerceAtLeast(1)
        val slotHeight = maxOf(rowHeight.coerceAtLeast(0), targetH).coerceAtLeast(1)
        // The offset moves the glyph by at most half a gap either way.
        val maxVisualShift = gapPx / 2f
        val leftShift = (percentClamped(offsetPercent) / 100f * inkWidthPx).coerceIn(-gapPx / 2f, maxVisualShift)
        // The leaf spans the whole artboard, and its left margin puts the ink's left edge half a
        // gap in, plus the shift; a negative result is held at 0.
        val contentWidth = (artboardWidth * basePxPerUnit * scale).roundToInt().coerceAtLeast(1)
        // Vertically the ink centre, not the artboard, sits on the slot centre.
        val left = IosSlotBox(
            contentWidth,
            targetH,
            (maxVisualShift - ink.left * basePxPerUnit * scale + leftShift).roundToInt().coerceAtLeast(0),
            (slotHeight / 2f - (ink.top + ink.height / 2f) * basePxPerUnit * scale).roundToInt().coerceAtLeast(0),
        )
        return IosSlotMetrics(slotWidth, slotHeight, left)
    }

    /**
     * Pixels per glyph unit that match the host ink height; falls back to a
     * hundredth of the host ink when the ratio is not usable.
     */
    private fun basePxPerUnit(kind: IosIconKind, visual: IosVisual, hostInkPx: Float): Float {
        // Battery and standard Wi-Fi glyphs scale the ink box height to the host ink. The cell
        // divides by a fixed figure per mode: 21.6 px over 92.9 for SINGLE gives about 0.233 px
        // per unit. A zero, negative or infinite result falls back to hostInkPx / 100.
        val baseInk = IosGeometry.inkBox(kind, visual)
        val pxPerUnit =
            when (kind) {
                IosIconKind.BATTERY -> hostInkPx / baseInk.height
                IosIconKind.CELL ->
                    hostInkPx /
                        if (visual.cellMode == IosCellMode.SINGLE) 92.9f else 103.3f
                IosIconKind.WIFI ->
                    if (visual.wifiSlot is IosWifiSlot.DataType) {
                        hostInkPx / 100f
                    } else {
                        WIFI_INK_TO_BASE_INK * hostInkPx / baseInk.height
                    }
            }
        return pxPerUnit.takeIf { it.isFinite() && it > 0f } ?: (hostInkPx / 100f)
    }

    /** Slot metrics sized from the screen width. */
    fun metrics(
        kind: IosIconKind,
        visual: IosVisual,
        screenWidthPx: Int,
        scalePercent: Int,
        offsetPercent: Int,
        rowHeight: Int,
    ): IosSlotMetrics {
        // Same width and shift rules as metricsAtInk, but a glyph unit is unit(screenWidthPx) and
        // the gap is gap(screenWidthPx). Vertically the artboard, not the ink, is centred: a 53 px
        // slot and a 40 px artboard give a top of 6.5, which rounds to 7.
        val unit = unit(screenWidthPx)
        val gapPx = gap(screenWidthPx)
        val scale = percent(scalePercent) / 100f
        val ink = IosGeometry.inkBox(kind, visual)
        val artboardWidth = IosGlyphRenderer.artboardWidth(kind, visual)
        val artboardHeight = IosGlyphRenderer.artboardHeight(kind, visual)
        val inkWidthPx = ink.width * unit * scale
        val contentWidthPx = artboardWidth * unit * scale
        val targetH = (artboardHeight * unit * scale).roundToInt().coerceAtLeast(1)
        val slotWidth = (inkWidthPx + gapPx).roundToInt().coerceAtLeast(1)
        val slotHeight = maxOf(rowHeight.coerceAtLeast(0), targetH).coerceAtLeast(1)
        val half = gapPx / 2f
        val clampedShift = (percentClamped(offsetPercent) / 100f * inkWidthPx).coerceIn(-gapPx / 2f, half)
        val left = IosSlotBox(
            contentWidthPx.roundToInt().coerceAtLeast(1),
            targetH,
            (half - ink.left * unit * scale + clampedShift).roundToInt().coerceAtLeast(0),
            ((slotHeight - targetH) / 2f).roundToInt().coerceAtLeast(0),
        )
        return IosSlotMetrics(slotWidth, slotHeight, left)
    }

    /**
     * Cell glyph plus an optional data-type Wi-Fi label side by side in one
     * slot; without the label this is the plain cell metric.
     */
    fun mobileMetricsAtInk(
        cellVisual: IosVisual,
        wifiVisual: IosVisual?,
        hostInkPx: Float,
        gapPx: Float,
        cellScale: Int,
        cellOffset: Int,
        wifiScale: Int,
        wifiOffset: Int,
        rowHeight: Int,
    ): IosSlotMetrics {
        // Without a Wi-Fi visual the slot is sized as a single cell glyph.
        val wifi = wifiVisual ?: return metricsAtInk(
            IosIconKind.CELL,
            cellVisual,
            hostInkPx,
            gapPx,
            cellScale,
            cellOffset,
            rowHeight,
        )
        // Each glyph keeps its own pixels per unit, scale and offset. The slot holds the cell ink,
        // the Wi-Fi ink and two gaps, and its height fits the row and the taller of the two
        // artboards.
        val cellScaleFraction = percent(cellScale) / 100f
        val wifiScaleFraction = percent(wifiScale) / 100f
        val cellInk = IosGeometry.inkBox(IosIconKind.CELL, cellVisual)
        val wifiInk = IosGeometry.inkBox(IosIconKind.WIFI, wifi)
        val cellPxPerUnit = basePxPerUnit(IosIconKind.CELL, cellVisual, hostInkPx)
        val wifiPxPerUnit = basePxPerUnit(IosIconKind.WIFI, wifi, hostInkPx)
        val cellInkWidth = cellInk.width * cellPxPerUnit * cellScaleFraction
        val wifiInkWidth = wifiInk.width * wifiPxPerUnit * wifiScaleFraction
        val half = gapPx / 2f
        val cellVisualShift = (percentClamped(cellOffset) / 100f * cellInkWidth).coerceIn(-gapPx / 2f, half)
        val wifiVisualShift = (percentClamped(wifiOffset) / 100f * wifiInkWidth).coerceIn(-gapPx / 2f, half)
        val cellHeight = (IosGlyphRenderer.artboardHeight(IosIconKind.CELL, cellVisual) * cellPxPerUnit * cellScaleFraction)
            .roundToInt()
            .coerceAtLeast(1)
        val wifiHeight = (IosGlyphRenderer.artboardHeight(IosIconKind.WIFI, wifi) * wifiPxPerUnit * wifiScaleFraction)
            .roundToInt()
            .coerceAtLeast(1)
        val slotWidth = (cellInkWidth + gapPx + wifiInkWidth + gapPx).roundToInt().coerceAtLeast(1)
        val slotHeight = maxOf(rowHeight.coerceAtLeast(0), cellHeight, wifiHeight).coerceAtLeast(1)
        // Both glyphs centre their ink on this line, so the cell and the Wi-Fi label share one
        // vertical centre.
        val slotCenter = slotHeight / 2f
        val leaf = IosSlotBox(
            (IosGlyphRenderer.artboardWidth(IosIconKind.CELL, cellVisual) * cellPxPerUnit * cellScaleFraction)
                .roundToInt()
                .coerceAtLeast(1),
            cellHeight,
            (half - cellInk.left * cellPxPerUnit * cellScaleFraction + cellVisualShift).roundToInt().coerceAtLeast(0),
            (slotCenter - (cellInk.top + cellInk.height / 2f) * cellPxPerUnit * cellScaleFraction)
                .roundToInt()
                .coerceAtLeast(0),
        )
        // The Wi-Fi label starts one gap after the cell ink.
        val label = IosSlotBox(
            (IosGlyphRenderer.artboardWidth(IosIconKind.WIFI, wifi) * wifiPxPerUnit * wifiScaleFraction)
                .roundToInt()
                .coerceAtLeast(1),
            wifiHeight,
            (half + cellInkWidth + gapPx - wifiInk.left * wifiPxPerUnit * wifiScaleFraction + wifiVisualShift)
                .roundToInt()
                .coerceAtLeast(0),
            (slotCenter - (wifiInk.top + wifiInk.height / 2f) * wifiPxPerUnit * wifiScaleFraction)
                .roundToInt()
                .coerceAtLeast(0),
        )
        return IosSlotMetrics(slotWidth, slotHeight, leaf, label)
    }

    /** Screen-width counterpart of [mobileMetricsAtInk]. */
    fun mobileMetrics(
        cellVisual: IosVisual,
        wifiVisual: IosVisual?,
        screenWidthPx: Int,
        cellScale: Int,
        cellOffset: Int,
        wifiScale: Int,
        wifiOffset: Int,
        rowHeight: Int,
    ): IosSlotMetrics {
        // Without a Wi-Fi visual this gives the plain screen-width cell metrics.
        val wifi = wifiVisual ?: return metrics(
            IosIconKind.CELL,
            cellVisual,
            screenWidthPx,
            cellScale,
            cellOffset,
            rowHeight,
        )
        val unit = unit(screenWidthPx)
        val gapPx = gap(screenWidthPx)
        val cellScaleFraction = percent(cellScale) / 100f
        val wifiScaleFraction = percent(wifiScale) / 100f
        val cellInk = IosGeometry.inkBox(IosIconKind.CELL, cellVisual)
        val wifiInk = IosGeometry.inkBox(IosIconKind.WIFI, wifi)
        val cellArtboardWidth = IosGlyphRenderer.artboardWidth(IosIconKind.CELL, cellVisual)
        val cellArtboardHeight = IosGlyphRenderer.artboardHeight(IosIconKind.CELL, cellVisual)
        val wifiArtboardWidth = IosGlyphRenderer.artboardWidth(IosIconKind.WIFI, wifi)
        val wifiArtboardHeight = IosGlyphRenderer.artboardHeight(IosIconKind.WIFI, wifi)
        val cellInkWidth = cellInk.width * unit * cellScaleFraction
        val wifiInkWidth = wifiInk.width * unit * wifiScaleFraction
        // Shifts are clamped to half a gap either way, as in the single-glyph path.
        val cellVisualShift = (percentClamped(cellOffset) / 100f * cellInkWidth).coerceIn(-gapPx / 2f, gapPx / 2f)
        val wifiVisualShift = (percentClamped(wifiOffset) / 100f * wifiInkWidth).coerceIn(-gapPx / 2f, gapPx / 2f)
        val cellHeight = (cellArtboardHeight * unit * cellScaleFraction).roundToInt().coerceAtLeast(1)
        val wifiHeight = (wifiArtboardHeight * unit * wifiScaleFraction).roundToInt().coerceAtLeast(1)
        val slotWidth = (cellInkWidth + gapPx + wifiInkWidth + gapPx).roundToInt().coerceAtLeast(1)
        val slotHeight = maxOf(rowHeight.coerceAtLeast(0), cellHeight, wifiHeight).coerceAtLeast(1)
        // Puts the cell ink's left edge half a gap in from the slot start, plus its shift.
        val cellLeft = (gapPx / 2f - cellInk.left * unit * cellScaleFraction + cellVisualShift)
            .roundToInt()
            .coerceAtLeast(0)
        // The Wi-Fi ink starts after half a gap, the full cell ink width and one more gap, plus
        // its own shift.
        val wifiLeft = (gapPx / 2f + cellInkWidth + gapPx - wifiInk.left * unit * wifiScaleFraction + wifiVisualShift)
            .roundToInt()
            .coerceAtLeast(0)
        return IosSlotMetrics(
            slotWidth,
            slotHeight,
            IosSlotBox(
                (cellArtboardWidth * unit * cellScaleFraction).roundToInt().coerceAtLeast(1),
                cellHeight,
                cellLeft,
                ((slotHeight - cellHeight) / 2f).roundToInt().coerceAtLeast(0),
            ),
            IosSlotBox(
                (wifiArtboardWidth * unit * wifiScaleFraction).roundToInt().coerceAtLeast(1),
                wifiHeight,
                wifiLeft,
                ((slotHeight - wifiHeight) / 2f).roundToInt().coerceAtLeast(0),
            ),
        )
    }

    /**
     * Offsets beyond ±25 percent are clamped, so 40 becomes 25.
     */
    private fun percentClamped(value: Int): Int = value.coerceIn(-25, 25)

    // Log lines of the code above, static for the Java dispatchers.
    @JvmStatic fun logUnresolvedClockId(systemUiPackage: String): Any =
        DuoLog.logVerbose("ios v2 layout host clock id not resolved in $systemUiPackage; screen-width fallback")
    @JvmStatic fun logHostClockUnreadable(): Any = DuoLog.logWarn("ios v2 layout host clock unreadable; screen-width fallback")
    @JvmStatic fun logUnresolvedLeaf(kind: String): Any = DuoLog.logVerbose("ios v2 layout $kind leaf is not our glyph; stock layout kept")
    @JvmStatic fun logApplyFailure(slot: Slot, t: Throwable): Any =
        DuoLog.logVerbose("ios v2 layout apply failed (${slot.kind}): ${t.javaClass.simpleName}")

    /**
     * Returns false so a register call can end with it; the line is logged once in total,
     * whichever kind triggers it.
     */
    private fun refusedInactive(kind: String): Boolean {
        IosV2Log.branchOnce("ios-slot-inactive", "$kind register after restoreAll - ignored")
        return false
    }

    /**
     * Logged once per slot kind; returns false so the register call keeps the stock layout.
     */
    private fun unresolvedChain(kind: String, stage: String): Boolean {
        IosV2Log.branchOnce("layout.chain.$kind", "$stage - stock layout kept")
        return false
    }
}

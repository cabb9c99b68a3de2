/*
 * Hooks the emit methods of nested lambda classes in several status-bar mobile view binders, so
 * each emitted mobile icon leads to its per-SIM row and that row's parent container. For each
 * container, reconcileContainer gathers the rows that report a positive sub id and asks plan which
 * subscription keeps a visible cell. applyPlan then swaps that row's cell drawable for a single or
 * stacked glyph and collapses the other rows, while failSafe, restoreOrphans and restoreAll undo
 * those edits. Per-row state lives in a weak map keyed by view, reconciliation runs under one
 * shared lock, and reflection lookups are cached per class. install must run once with the class
 * loader; activate then enables reconciliation and registers a receiver for default-data changes,
 * and deactivate restores every tracked row.
 */
package io.github.gartano.duostatusbar.hook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.preview.DuoLog
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Collections
import java.util.LinkedHashSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Merges the per-SIM mobile rows of the status bar into one iOS-style cell.
 *
 * The row of the default data SIM gets a single or stacked cell glyph; the rows of the
 * other SIMs listed in the plan are collapsed. Everything is restored on deactivation
 * or whenever a plan cannot be applied.
 */
object IosStackedSim {

    /**
     * Prefix of the summary line that install logs.
     */
    private const val TAG = "ios v2 stacked sim"

    /**
     * Appended to each binder class name to form the nested class whose emit hook reads the row
     * view from its $view field.
     */
    private const val OUTER_LAMBDA = "\$bindCustEx\$1\$1\$1\$1\$1"
    /**
     * Appended to each binder name for the nested class whose emit hook reads $iconView; fieldOf
     * keeps that lookup in iconFields, since any field name other than $view is cached there.
     */
    private const val EMIT_LAMBDA = "\$bindCustEx\$1\$2\$1\$2\$1"

    /**
     * Only action in the receiver's filter; each delivery runs reconcileAll on the main looper.
     */
    private const val ACTION_DEFAULT_DATA = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED"

    /**
     * Probed in this order by install; a binder whose lambdas cannot be found is counted as
     * missing instead of stopping the install.
     */
    private val BINDERS = listOf(
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.OplusStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.TMOStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.SprintStatusBarMobileViewBinder",
        "com.oplus.systemui.statusbar.pipeline.mobile.ui.view.BigTypeStatusBarMobileViewBinder"
    )

    /**
     * Result of plan: None when the data subscription is not among the rows, Single when only the
     * data row stays visible, and Stacked when the data row also shows otherSubId's level;
     * hideSubIds lists the rows to collapse.
     */
    sealed class Plan {
        object None : Plan()
        data class Single(val dataSubId: Int, val hideSubIds: List<Int>) : Plan()
        data class Stacked(val dataSubId: Int, val otherSubId: Int, val hideSubIds: List<Int>) : Plan()
    }

    /**
     * Per-row state in the weak tracked map; collectOuters refreshes subId on every pass, and the
     * other fields record what this code changed so it can be undone.
     */
    class Tracked(
        var subId: Int
    ) {
        /**
         * The glyph this code set on the row's cell; restoreDrawable swaps back only while the
         * cell still holds this exact instance.
         */
        var installedDrawable: Drawable? = null
        /**
         * The drawable that installedDrawable replaced, kept as the stock drawable to put back.
         */
        var previousDrawable: Drawable? = null
        var hide: Hide? = null
    }

    /** Original visibility, layout params, size and margins of a collapsed row. */
    class Hide(
        val visibility: Int,
        val params: ViewGroup.LayoutParams,
        val width: Int,
        val height: Int,
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
        val marginStart: Int,
        val marginEnd: Int
    )

    /**
     * Checked by onEmit, reconcile, reconcileAll and onSignalIcon, so hook callbacks and
     * broadcasts do nothing before activate or after deactivate.
     */
    @Volatile private var active = false
    /**
     * True only when at least one emit method was hooked.
     */
    @Volatile private var installedFlag = false
    /**
     * Set by applyPlan for a Stacked plan, and cleared by failSafe, by an empty container and by
     * deactivate.
     */
    @Volatile private var stackedActiveFlag = false
    @Volatile private var display: IosSimDisplay = IosSimDisplay.AUTO

    @Volatile private var contextRef: Context? = null
    @Volatile private var lastDataSubId = 0
    @Volatile private var lastHiddenSubId = 0
    /**
     * Counts changes of the plan's data subscription between reconciles; activate resets it to 0.
     */
    @Volatile private var swapCount = 0
    @Volatile private var failureCount = 0
    /**
     * Data subscription of the last plan that had one; reset on activate and deactivate so the
     * first plan afterwards is not counted as a swap.
     */
    private var lastPlanData = 0

    /**
     * Holds entries such as ok:<binder> or missing:<binder>; the linked set keeps insertion order
     * and drops repeats, so a binder whose two lambdas both hook appears once.
     */
    private val classFacts = Collections.synchronizedSet(linkedSetOf<String>())
    /**
     * Serializes reconcile and reconcileViews, so two threads never edit the same container's
     * drawables and layout at once.
     */
    private val lock = Any()
    /**
     * Weak keys let detached row views be collected without an explicit remove; iteration and
     * compound access take the map's own monitor.
     */
    private val tracked = Collections.synchronizedMap(WeakHashMap<View, Tracked>())

    private val subIdMethods = ConcurrentHashMap<Class<*>, Method>()
    /**
     * Classes whose getSubId lookup failed, so subIdOf returns 0 for them without trying
     * reflection again.
     */
    private val noSubId = ConcurrentHashMap.newKeySet<Class<*>>()
    private val viewFields = ConcurrentHashMap<Class<*>, Field>()
    private val iconFields = ConcurrentHashMap<Class<*>, Field>()

    private var receiver: BroadcastReceiver? = null
    private var receiverContext: Context? = null
    /**
     * Makes install a no-op after its first call; resetForTest clears it.
     */
    private var installDone = false

    /**
     * hookLambda returns -1 when the class is missing, 0 when hooking fails or finds no emit
     * method, and otherwise the number of methods hooked. Example: if every binder has both
     * lambdas with one emit each, the log reads classes=8 methods=8 missing=0.
     */
    @Synchronized
    fun install(classLoader: ClassLoader) {
        if (installDone) return
        installDone = true

        var totalMethods = 0
        var classesHooked = 0
        var classesMissing = 0

        for (binder in BINDERS) {
            val outerMethods = hookLambda(classLoader, binder + OUTER_LAMBDA, "\$view")
            val emitMethods = hookLambda(classLoader, binder + EMIT_LAMBDA, "\$iconView")

            when {
                outerMethods < 0 -> classesMissing++
                outerMethods > 0 -> {
                    classesHooked++
                    totalMethods += outerMethods
                }
            }
            when {
                emitMethods < 0 -> classesMissing++
                emitMethods > 0 -> {
                    classesHooked++
                    totalMethods += emitMethods
                }
            }
        }

        // A partial install still counts as installed, as long as any method was hooked.
        installedFlag = totalMethods > 0
        DuoLog.logInfo("$TAG: classes=$classesHooked methods=$totalMethods missing=$classesMissing failures=$failureCount")
    }

    @Synchronized
    fun activate(context: Context, settings: ModuleSettings?) {
        // Uses the application context when there is one, falling back to the given context if
        // reading it throws.
        val appContext = try {
            context.applicationContext ?: context
        } catch (t: Throwable) {
            IosV2Log.failureOnce("stacked.applicationContext", t)
            context
        }
        // active and display are set before reconcileAll, which returns at once while active is
        // false and plans with the display field.
        active = true
        contextRef = appContext
        display = displayOf(settings)
        swapCount = 0
        lastPlanData = 0
        registerReceiver(appContext)
        // Only rows already in tracked are touched here; restoreAll clears the map, so after a
        // fresh activate, rows are found through the next emit hook.
        reconcileAll()
    }

    @Synchronized
    fun applySettings(settings: ModuleSettings?) {
        // While inactive only the field changes, and the next activate overwrites it from its own
        // settings.
        display = displayOf(settings)
        if (active) {
            reconcileAll()
            IosSlotLayout.reapply(settings)
        }
    }

    @Synchronized
    fun deactivate() {
        // active goes false first, so hook callbacks and broadcasts stop reconciling while
        // restoreAll undoes each tracked row and clears the map.
        active = false
        unregisterReceiver()
        restoreAll()
        contextRef = null
        display = IosSimDisplay.AUTO
        stackedActiveFlag = false
        lastDataSubId = 0
        lastHiddenSubId = 0
        lastPlanData = 0
    }

    val isActive: Boolean get() = active

    /** A fresh process for tests: inactive, no hook. */
    internal fun resetForTest() {
        deactivate()
        // Clearing these flags lets install run again; hooks already placed through XposedBridge
        // are not removed here.
        installDone = false
        installedFlag = false
    }
    val installed: Boolean get() = installedFlag
    val stackedActive: Boolean get() = stackedActiveFlag
    val dataSubId: Int get() = lastDataSubId
    val hiddenSubId: Int get() = lastHiddenSubId
    val swaps: Int get() = swapCount
    val failures: Int get() = failureCount
    /**
     * Read under the map's monitor, because WeakHashMap.size also purges cleared entries.
     */
    val trackedViews: Int get() = synchronized(tracked) { tracked.size }
    internal val hookClassesForDiagnostics: String
        get() = synchronized(classFacts) { classFacts.joinToString(",") }.ifBlank { "none" }

    private fun hookLambda(loader: ClassLoader, cls: String, viewField: String): Int {
        // The key is the class name up to its first $, which is the binder class, so both lambdas
        // of one binder share a key.
        val key = cls.trim().substringBefore("$")
        val clazz = try {
            XposedHelpers.findClass(cls, loader)
        } catch (t: Throwable) {
            noteClass(key, installed = false)
            IosV2Log.branchOnce("stacked.findClass.$key", "class missing - single-SIM rows kept")
            return -1
        }

        return try {
            // Every overload named emit gets the same after-hook, which is given the name of the
            // field that holds the view.
            val hooks = XposedBridge.hookAllMethods(clazz, "emit", object : XC_MethodHook() {
                override fun afterHookedMethod(param: MethodHookParam) {
                    onEmit(param, viewField)
                }
            })
            noteClass(key, installed = hooks.isNotEmpty())
            hooks.size
        } catch (t: Throwable) {
            // The failure is recorded under key.viewField, so the diagnostics show which of the
            // two lambdas failed.
            failureCount++
            noteClass("$key.$viewField", installed = false)
            IosV2Log.failureOnce("stacked.hook.$key", t)
            0
        }
    }

    private fun noteClass(key: String, installed: Boolean) {
        classFacts.add((if (installed) "ok:" else "missing:") + key)
    }

    /**
     * Reads the captured view from the lambda instance, climbs to its SIM row and reconciles that
     * row's container; any throwable is counted and logged rather than propagated into the hooked
     * emit.
     */
    private fun onEmit(param: XC_MethodHook.MethodHookParam, viewField: String) {
        try {
            if (!active) return
            val host = param.thisObject ?: return
            val view = fieldOf(host.javaClass, viewField)?.get(host) as? View ?: return
            val outer = findOuter(view) ?: return
            reconcile(outer)
        } catch (t: Throwable) {
            failureCount++
            IosV2Log.failureOnce("stacked.onEmit", t)
        }
    }

    // Walks up at most five levels to the per-SIM row that exposes getSubId().
    private fun findOuter(view: View): View? {
        var current: View? = view
        var depth = 0
        // The view itself is the first level checked, so the farthest ancestor reached is four
        // parents up.
        while (current != null && depth < 5) {
            if (subIdOf(current) > 0) return current
            current = current.parent as? View
            depth++
        }
        return null
    }

    /**
     * findOuter returns the given row at once while it still reports a sub id; the default data
     * sub id is read fresh from SubscriptionManager on every call.
     */
    private fun reconcile(outer: View) {
        synchronized(lock) {
            if (!active) return
            try {
                val found = findOuter(outer) ?: return
                val container = found.parent as? ViewGroup ?: return
                val dataSubId = readDataSubId()
                reconcileContainer(container, dataSubId, display)
            } catch (t: Throwable) {
                failureCount++
                IosV2Log.failureOnce("stacked.reconcile", t)
            }
        }
    }

    private fun reconcileAll() {
        if (!active) return
        // Keys are copied under the map's monitor, so reconcile can take the shared lock without
        // holding the map.
        val hosts = synchronized(tracked) { tracked.keys.toList() }
        for (host in hosts) reconcile(host)
    }

    /**
     * Follows the same path as reconcile, but with the caller's data sub id and display and
     * without the active check; returns whether a plan was applied.
     */
    internal fun reconcileViews(anchor: View, dataSubId: Int, display: IosSimDisplay): Boolean {
        synchronized(lock) {
            return try {
                val outer = findOuter(anchor) ?: return false
                val container = outer.parent as? ViewGroup ?: return false
                reconcileContainer(container, dataSubId, display)
            } catch (t: Throwable) {
                failureCount++
                IosV2Log.failureOnce("stacked.reconcileViews", t)
                false
            }
        }
    }

    private fun reconcileContainer(container: ViewGroup, dataSubId: Int, display: IosSimDisplay): Boolean {
        // Recorded before any early return, so dataSubId reflects the last request even when
        // nothing was applied.
        lastDataSubId = dataSubId

        val outers = collectOuters(container)
        // Rows tracked under this container that no longer report a sub id get their glyph and
        // layout back before the new plan is made.
        restoreOrphans(container, keep = outers)
        if (outers.isEmpty()) {
            stackedActiveFlag = false
            lastHiddenSubId = 0
            return false
        }

        // Every row in outers was just tracked by collectOuters, so the list holds one sub id per
        // row, in child order.
        val plan = plan(outers.mapNotNull { trackedFor(it)?.subId }, dataSubId, display)
        val planDataSub = dataSub(plan)
        if (planDataSub > 0) {
            // Example: plans with data sub 3 and then 4 add one swap, while a None plan leaves
            // lastPlanData alone, so 3, None, 4 still counts one swap.
            if (lastPlanData > 0 && lastPlanData != planDataSub) swapCount++
            lastPlanData = planDataSub
        }

        if (plan == Plan.None) {
            IosV2Log.branchOnce("stacked.plan", "no data SIM - stock rows kept")
            failSafe(outers)
            return false
        }

        // plan returns a non-None plan only when its data sub id is among the rows, so this row is
        // normally found; the null check covers a row whose tracked state is gone.
        val dataOuter = outers.firstOrNull { trackedFor(it)?.subId == planDataSub }
        if (dataOuter == null || !applyPlan(plan, outers, dataOuter)) {
            IosV2Log.branchOnce("stacked.plan", "plan not applicable - stock rows kept")
            failSafe(outers)
            return false
        }

        return true
    }

    /**
     * Scans direct children only, tracking each row that reports a positive sub id as a side
     * effect.
     */
    private fun collectOuters(container: ViewGroup): List<View> {
        val out = ArrayList<View>(2)
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i) ?: continue
            val id = subIdOf(child)
            if (id > 0) {
                track(child, id)
                out.add(child)
            }
        }
        return out
    }

    /**
     * The data row's cell must already show a CELL glyph with a visual. Every check that can fail
     * comes before replaceDrawable, so a false return leaves all rows untouched.
     */
    private fun applyPlan(plan: Plan, outers: List<View>, dataOuter: View): Boolean {
        val dataCell = findCellView(dataOuter) ?: return false
        val dataDrawable = dataCell.drawable as? IosGlyphDrawable ?: return false
        if (dataDrawable.kind != IosIconKind.CELL) return false
        val cell = dataDrawable.visualForTest ?: return false

        // For Stacked, otherSubId is the first non-data sub in child order, and its glyph's
        // cellBars become the dots of the data cell.
        val stackedOther = plan as? Plan.Stacked
        val otherBars = if (stackedOther != null) {
            val otherOuter = outers.firstOrNull { trackedFor(it)?.subId == stackedOther.otherSubId } ?: return false
            val otherCell = findCellView(otherOuter) ?: return false
            val otherDrawable = otherCell.drawable as? IosGlyphDrawable ?: return false
            if (otherDrawable.kind != IosIconKind.CELL) return false
            otherDrawable.visualForTest?.cellBars ?: return false
        } else {
            0f
        }

        val visual = if (stackedOther != null) {
            stackedVisual(cell, otherBars)
        } else {
            singleVisual(cell)
        }

        val dataTracked = trackedFor(dataOuter) ?: return false
        if (!replaceDrawable(dataCell, dataDrawable, visual, dataTracked)) return false

        val hideSet = hiddenSubs(plan)
        var firstHidden = 0

        // Each non-data row first gets its own glyph back. Example: rows 3, 5 and 7 with data 3
        // give Stacked(3, 5, [5, 7]), so rows 5 and 7 both collapse while only row 5's bars feed
        // the dots.
        for (outer in outers) {
            if (outer === dataOuter) continue
            val state = trackedFor(outer) ?: continue
            restoreDrawable(outer, state)
            if (state.subId in hideSet) {
                hide(outer, state)
                if (firstHidden == 0) firstHidden = state.subId
            } else {
                restoreHidden(outer)
            }
        }
        // The data row is forced VISIBLE even if its saved visibility differs, since an earlier
        // plan may have collapsed it.
        restoreHidden(dataOuter, restoreVisibility = true)

        // The first collapsed sub in child order, or 0 when no row was hidden.
        lastHiddenSubId = firstHidden
        stackedActiveFlag = stackedOther != null
        return true
    }

    /**
     * Puts back the layout and then the glyph of every tracked row in the list and clears the
     * stacked state.
     */
    private fun failSafe(outers: List<View>) {
        for (outer in outers) {
            val state = trackedFor(outer) ?: continue
            restoreHidden(outer)
            restoreDrawable(outer, state)
        }
        stackedActiveFlag = false
        lastHiddenSubId = 0
    }

    private fun replaceDrawable(
        cell: ImageView,
        current: IosGlyphDrawable,
        visual: IosVisual,
        tracked: Tracked
    ): Boolean {
        // Returns early when the glyph already shows the wanted visual, so repeated emits do not
        // rebuild the drawable.
        if (current.visualForTest == visual) return true
        val w = current.intrinsicWidth
        val h = current.intrinsicHeight
        if (w <= 0 || h <= 0) return false

        // previousDrawable changes only when current is not this code's own glyph, so later
        // replacements keep pointing at the drawable that was there before the first one.
        if (tracked.installedDrawable !== current) tracked.previousDrawable = current
        // The new glyph is built at the current intrinsic size with an identity user transform and
        // a captured color filter.
        val stableVisual = visual.copy(userTransform = IosUserTransform.IDENTITY)
        val stable = IosDrawables.create(
            IosIconKind.CELL,
            stableVisual,
            w,
            h,
            stableVisual.userTransform,
            relativeSize = false,
            captureColorFilter = true
        )
        cell.setImageDrawable(stable)
        tracked.installedDrawable = stable
        // The cell is registered with IosSlotLayout; hide later calls forget on it when the row
        // collapses.
        IosSlotLayout.registerMobile(cell)
        return true
    }

    private fun restoreDrawable(outer: View, tracked: Tracked) {
        val installed = tracked.installedDrawable ?: return
        val cell = findCellView(outer) ?: return
        // The cell's drawable was changed elsewhere, so the saved pair is dropped without touching
        // the cell.
        if (cell.drawable !== installed) {
            tracked.installedDrawable = null
            tracked.previousDrawable = null
            return
        }
        val previous = tracked.previousDrawable
        // With no previous drawable saved, the glyph stays in place and the tracked state is kept.
        if (previous != null) {
            cell.setImageDrawable(previous)
            tracked.installedDrawable = null
            tracked.previousDrawable = null
        }
    }

    /**
     * Depth-first search, root first, returning the first ImageView in child order whose drawable
     * is a CELL glyph.
     */
    private fun findCellView(root: View): ImageView? {
        if (root is ImageView) {
            val drawable = root.drawable as? IosGlyphDrawable
            if (drawable?.kind == IosIconKind.CELL) return root
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i) ?: continue
                findCellView(child)?.let { return it }
            }
        }
        return null
    }

    // Collapses a row to zero size and margins and makes it GONE, remembering the originals.
    private fun hide(outer: View, tracked: Tracked) {
        val currentLp = outer.layoutParams
        var hide = tracked.hide
        // A saved record stays valid only while the row still uses the same LayoutParams object;
        // if the params were swapped, the record is discarded and the new params become the
        // baseline.
        if (hide != null && hide.params !== currentLp) {
            tracked.hide = null
            hide = null
        }

        if (hide == null) {
            // A row without params gets WRAP_CONTENT params, so the zeroing below has an object to
            // edit and restore.
            val params = currentLp ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (currentLp == null) outer.layoutParams = params
            val margins = params as? ViewGroup.MarginLayoutParams
            hide = Hide(
                visibility = outer.visibility,
                params = params,
                width = params.width,
                height = params.height,
                left = margins?.leftMargin ?: 0,
                top = margins?.topMargin ?: 0,
                right = margins?.rightMargin ?: 0,
                bottom = margins?.bottomMargin ?: 0,
                marginStart = margins?.marginStart ?: 0,
                marginEnd = margins?.marginEnd ?: 0
            )
            tracked.hide = hide
        }

        val h = hide
        // changed decides whether requestLayout is needed; the margin fields are zeroed every
        // time, which does nothing when they are already 0.
        var changed = false
        if (h.params.width != 0) {
            h.params.width = 0
            changed = true
        }
        if (h.params.height != 0) {
            h.params.height = 0
            changed = true
        }
        val margins = h.params as? ViewGroup.MarginLayoutParams
        if (margins != null &&
            (margins.leftMargin != 0 || margins.topMargin != 0 ||
                margins.rightMargin != 0 || margins.bottomMargin != 0 ||
                margins.marginStart != 0 || margins.marginEnd != 0)
        ) {
            changed = true
        }
        if (margins != null) {
            margins.leftMargin = 0
            margins.topMargin = 0
            margins.rightMargin = 0
            margins.bottomMargin = 0
            margins.marginStart = 0
            margins.marginEnd = 0
        }
        if (outer.visibility != View.GONE) {
            outer.visibility = View.GONE
            changed = true
        }
        if (changed) {
            // The saved params object is reattached if the row now holds different params, so the
            // zeroed values take effect.
            if (outer.layoutParams !== h.params) outer.layoutParams = h.params
            outer.requestLayout()
        }
        // Forgets the row's cell in IosSlotLayout once it is collapsed.
        findCellView(outer)?.let(IosSlotLayout::forget)
    }

    /**
     * Saved size and margins are put back only if the row still uses the recorded params object.
     * Visibility comes from the record, or VISIBLE when restoreVisibility is set; with neither it
     * is left as it is.
     */
    private fun restoreHidden(outer: View, restoreVisibility: Boolean = false) {
        val tracked = trackedFor(outer) ?: return
        val hide = tracked.hide
        var changed = false
        if (hide != null && outer.layoutParams === hide.params) {
            hide.params.width = hide.width
            hide.params.height = hide.height
            val margins = hide.params as? ViewGroup.MarginLayoutParams
            if (margins != null) {
                margins.leftMargin = hide.left
                margins.topMargin = hide.top
                margins.rightMargin = hide.right
                margins.bottomMargin = hide.bottom
                margins.marginStart = hide.marginStart
                margins.marginEnd = hide.marginEnd
            }
            changed = true
        }
        val visibility = if (restoreVisibility) View.VISIBLE else hide?.visibility
        if (visibility != null && outer.visibility != visibility) {
            outer.visibility = visibility
            changed = true
        }
        if (changed) outer.requestLayout()
        // The record is cleared in every case, so the next hide captures fresh originals.
        tracked.hide = null
    }

    private fun restoreAll() {
        // Entries are copied under the map's monitor; each row is restored in its own try, so one
        // failing row does not stop the rest before the map is cleared.
        val entries = synchronized(tracked) { tracked.entries.map { it.key to it.value } }
        for ((outer, state) in entries) {
            try {
                restoreHidden(outer)
                restoreDrawable(outer, state)
            } catch (t: Throwable) {
                failureCount++
                IosV2Log.failureOnce("stacked.restoreAll", t)
            }
        }
        synchronized(tracked) { tracked.clear() }
    }

    // Restores tracked rows of this container that are no longer among its SIM rows.
    private fun restoreOrphans(container: ViewGroup, keep: List<View> = emptyList()) {
        val candidates = synchronized(tracked) { tracked.keys.toList() }
        for (outer in candidates) {
            // Only rows whose parent is this container are touched, and keep is compared by
            // identity.
            if (outer.parent !== container) continue
            if (keep.any { it === outer }) continue
            val state = trackedFor(outer) ?: continue
            restoreHidden(outer)
            restoreDrawable(outer, state)
        }
    }

    /**
     * An existing entry keeps its saved drawables and layout record; only its sub id is updated.
     */
    private fun track(outer: View, subId: Int): Tracked {
        synchronized(tracked) {
            val existing = tracked[outer]
            if (existing != null) {
                existing.subId = subId
                return existing
            }
            val state = Tracked(subId)
            tracked[outer] = state
            return state
        }
    }

    private fun trackedFor(outer: View): Tracked? {
        synchronized(tracked) { return tracked[outer] }
    }

    /**
     * getMethod finds public methods, inherited ones included. A non-Int result or an invoke error
     * yields 0, which every caller treats as not a SIM row.
     */
    private fun subIdOf(view: View): Int {
        val cls = view.javaClass
        if (cls in noSubId) return 0
        val method = subIdMethods[cls] ?: try {
            cls.getMethod("getSubId").also {
                it.isAccessible = true
                subIdMethods[cls] = it
            }
        } catch (t: Throwable) {
            noSubId.add(cls)
            IosV2Log.branchOnce("stacked.subIdOf.${cls.simpleName}", "no getSubId - not a SIM outer")
            return 0
        }
        return try {
            method.invoke(view) as? Int ?: 0
        } catch (t: Throwable) {
            failureCount++
            IosV2Log.failureOnce("stacked.subIdInvoke", t)
            0
        }
    }

    private fun fieldOf(cls: Class<*>, name: String): Field? {
        // The cache is chosen by field name: $view uses viewFields, and any other name uses
        // iconFields.
        val cache = if (name == "\$view") viewFields else iconFields
        cache[cls]?.let { return it }
        return try {
            // getDeclaredField searches only the class itself, not its superclasses.
            cls.getDeclaredField(name).also {
                it.isAccessible = true
                cache[cls] = it
            }
        } catch (t: Throwable) {
            IosV2Log.branchOnce("stacked.field.$name", "field missing - stock rows kept")
            null
        }
    }

    /**
     * Entry point for a signal icon seen elsewhere; it climbs to that icon's row and reconciles
     * while active.
     */
    internal fun onSignalIcon(signal: ImageView) {
        if (!active) return
        findOuter(signal)?.let(::reconcile)
    }

    private fun registerReceiver(context: Context) {
        // At most one receiver is registered at a time; after a failed registration the fields
        // stay null, so the next activate tries again.
        if (receiver != null) return
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                reconcileAll()
            }
        }
        try {
            // The main-looper handler makes reconcileAll run on the UI thread, and the flags
            // argument sets RECEIVER_EXPORTED on the registration.
            context.registerReceiver(
                r,
                IntentFilter(ACTION_DEFAULT_DATA),
                null,
                Handler(Looper.getMainLooper()),
                Context.RECEIVER_EXPORTED
            )
            receiver = r
            receiverContext = context
        } catch (t: Throwable) {
            failureCount++
            IosV2Log.failureOnce("stacked.registerReceiver", t)
            receiver = null
            receiverContext = null
        }
    }

    private fun unregisterReceiver() {
        val r = receiver
        val ctx = receiverContext
        // The fields are cleared before unregistering, so a failing unregister still leaves no
        // receiver recorded.
        receiver = null
        receiverContext = null
        if (r != null && ctx != null) {
            try {
                ctx.unregisterReceiver(r)
            } catch (t: Throwable) {
                IosV2Log.failureOnce("stacked.unregisterReceiver", t)
            }
        }
    }

    /**
     * A lookup error gives 0; like SubscriptionManager's invalid id of -1, plan treats it as
     * having no data SIM and returns None.
     */
    private fun readDataSubId(): Int {
        return try {
            SubscriptionManager.getDefaultDataSubscriptionId()
        } catch (t: Throwable) {
            failureCount++
            IosV2Log.failureOnce("stacked.readDataSubId", t)
            0
        }
    }

    private fun displayOf(settings: ModuleSettings?): IosSimDisplay {
        // Without settings the display falls back to AUTO.
        if (settings == null) return IosSimDisplay.AUTO
        return IosMapping.simDisplay(settings.simDisplay)
    }

    /**
     * Drops non-positive and repeated ids, keeping first-seen order. Example: [3, 5, 3, 0] with
     * data 5 gives others [3], so SINGLE yields Single(5, [3]) and AUTO or DUAL yields Stacked(5,
     * 3, [3]); data 0 or 9 yields None.
     */
    internal fun plan(subIds: List<Int>, dataSubId: Int, display: IosSimDisplay): Plan {
        val ordered = subIds
            .filter { it > 0 }
            .distinct()

        if (dataSubId <= 0 || dataSubId !in ordered) return Plan.None

        val others = ordered.filterNot { it == dataSubId }
        return when (display) {
            IosSimDisplay.SINGLE -> if (others.isEmpty()) {
                Plan.Single(dataSubId, emptyList())
            } else {
                Plan.Single(dataSubId, others)
            }

            IosSimDisplay.AUTO,
            IosSimDisplay.DUAL -> when {
                others.isEmpty() -> Plan.Single(dataSubId, emptyList())
                else -> Plan.Stacked(dataSubId, others.first(), others)
            }
        }
    }

    internal fun singleVisual(base: IosVisual): IosVisual {
        // A single cell carries no second SIM level, so cellDots is 0.
        return base.copy(cellMode = IosCellMode.SINGLE, cellRole = IosCellRole.DATA, cellDots = 0f)
    }

    /**
     * The other SIM's bars become the dots, clamped to 0..4; for example, 5.5 becomes 4 and -1
     * becomes 0.
     */
    internal fun stackedVisual(base: IosVisual, otherSubBars: Float): IosVisual {
        return base.copy(
            cellMode = IosCellMode.DUAL,
            cellRole = IosCellRole.BOTH,
            cellDots = otherSubBars.coerceIn(0f, 4f)
        )
    }

    /**
     * Gives the plan's data sub id, or 0 for None, which reconcileContainer uses for swap counting
     * and finding the data row.
     */
    private fun dataSub(plan: Plan): Int {
        return when (plan) {
            Plan.None -> 0
            is Plan.Single -> plan.dataSubId
            is Plan.Stacked -> plan.dataSubId
        }
    }

    /**
     * Gives the subs to collapse, which is empty for None.
     */
    private fun hiddenSubs(plan: Plan): List<Int> {
        return when (plan) {
            Plan.None -> emptyList()
            is Plan.Single -> plan.hideSubIds
            is Plan.Stacked -> plan.hideSubIds
        }
    }
}

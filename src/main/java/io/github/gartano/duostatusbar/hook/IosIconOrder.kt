/*
 * Moves the Wi-Fi entry of the SystemUI status bar so it sits directly after the last mobile
 * entry, and can move it back. The change is made in two places: the live icon slot lists and the
 * child order of each status icon container view. install places Xposed hooks that capture slot
 * lists together with a stock copy, collect containers, and guard IconManager.onSetIcon. activate,
 * restore and release run on the main thread: containers are moved first, then the slot lists are
 * permuted or merged back. State is shared through atomic flags, synchronized weak sets and
 * counters, and the applying flag lets only one move pass run at a time.
 */
package io.github.gartano.duostatusbar.hook

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.preview.DuoLog
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * iOS status-bar icon order: Wi-Fi is placed directly after the last mobile entry.
 *
 * - captured slot lists keep their stock order so it can be restored;
 * - the slot lists are permuted only after every status icon container was moved safely;
 * - a failed restore keeps the iOS order and the active flag.
 */
internal object IosIconOrder {

    /**
     * Candidate slot list classes; every one that loads gets its constructors and getViewIndex
     * hooked, so more than one can be captured.
     */
    private val SLOT_LIST_CLASSES = listOf(
        "com.android.systemui.statusbar.phone.ui.StatusBarIconList",
        "com.android.systemui.statusbar.phone.StatusBarIconList"
    )

    /**
     * Candidate container view classes; every one found gets constructor and onLayout hooks.
     */
    private val CONTAINER_CLASSES = listOf(
        "com.android.systemui.statusbar.phone.StatusIconContainer",
        "com.android.systemui.statusbar.views.MiuiStatusIconContainer"
    )

    /**
     * IconManager class names tried in turn; each one that loads gets a before-hook on onSetIcon.
     */
    private val ICON_MANAGER_CLASSES = listOf(
        "com.android.systemui.statusbar.phone.ui.IconManager",
        "com.android.systemui.statusbar.phone.IconManager",
        "com.android.systemui.statusbar.phone.StatusBarIconController\$IconManager"
    )

    private const val WIFI = "wifi"
    private const val ICON_MANAGER_METHOD = "onSetIcon"
    private const val MOBILE = "mobile"

    /**
     * Set once by install and cleared by release; every hook callback returns early while it is
     * false.
     */
    private val installed = AtomicBoolean(false)
    /**
     * True from activate until a successful restore; it decides whether layout and icon callbacks
     * reorder anything.
     */
    private val active = AtomicBoolean(false)
    /**
     * Held for the length of a movePass; while it is set, layout and icon callbacks return early
     * and a second pass returns SKIPPED.
     */
    private val applying = AtomicBoolean(false)
    private val logOnce = LogOnce()
    private val unhooks = mutableListOf<XC_MethodHook.Unhook>()

    /**
     * Weak keys let containers that are garbage collected drop out without explicit removal.
     */
    private val containers = Collections.synchronizedSet(
        Collections.newSetFromMap(WeakHashMap<ViewGroup, Boolean>())
    )

    /**
     * Containers first added through onLayout rather than the constructor hook, so each is added
     * to containers only once on that path.
     */
    private val layoutAdopted = Collections.synchronizedSet(
        Collections.newSetFromMap(WeakHashMap<ViewGroup, Boolean>())
    )

    /**
     * Containers with a layout pass already posted; this keeps each container to at most one
     * queued pass.
     */
    private val pending = Collections.synchronizedSet(
        Collections.newSetFromMap(WeakHashMap<ViewGroup, Boolean>())
    )

    /**
     * Counts real view moves, that is passes that remove and re-add the Wi-Fi view.
     */
    private val moveCount = AtomicInteger(0)
    /**
     * Counts every pass that got past the applying guard, including passes that end as ALREADY or
     * NOT_APPLICABLE.
     */
    private val passCount = AtomicInteger(0)
    /**
     * Entries such as "ok:StatusBarIconList" or "missing:<class>", joined for diagnostics.
     */
    private val classFacts = Collections.synchronizedSet(mutableSetOf<String>())

    /** Captured live slot lists together with their stock order. */
    private val slotLists = mutableListOf<SlotListSnapshot>()

    fun install(classLoader: ClassLoader) {
        // A second call finds the flag already set and returns, so hooks are never registered
        // twice.
        if (!installed.compareAndSet(false, true)) return
        var slotClassFound = false
        var containerClassFound = false
        runCatching {
            for (name in SLOT_LIST_CLASSES) {
                val clazz = findClass(name, classLoader)
                noteClass(name.substringAfterLast('.'), clazz != null)
                if (clazz == null) continue
                slotClassFound = true
                val capture = object : XC_MethodHook() {
                    public override fun afterHookedMethod(param: MethodHookParam) {
                        // Runs after the constructor and after each getViewIndex call, so a list
                        // is picked up even when its constructor ran before the hook.
                        captureSlotList(param.thisObject)
                    }
                }
                hookSafely { XposedBridge.hookAllConstructors(clazz, capture) }
                hookSafely { XposedBridge.hookAllMethods(clazz, "getViewIndex", capture) }
            }
            for (name in CONTAINER_CLASSES) {
                val clazz = findClass(name, classLoader)
                noteClass(name.substringAfterLast('.'), clazz != null)
                if (clazz == null) continue
                containerClassFound = true
                val seen = object : XC_MethodHook() {
                    public override fun afterHookedMethod(param: MethodHookParam) {
                        (param.thisObject as? ViewGroup)?.let { onContainerSeen(it) }
                    }
                }
                val laidOut = object : XC_MethodHook() {
                    public override fun afterHookedMethod(param: MethodHookParam) {
                        (param.thisObject as? ViewGroup)?.let { onContainerLayout(it) }
                    }
                }
                hookSafely { XposedBridge.hookAllConstructors(clazz, seen) }
                hookSafely { XposedBridge.hookAllMethods(clazz, "onLayout", laidOut) }
            }
            // Counts IconManager classes that were found, not hooks that actually took effect.
            val guardedAdds = Ref.IntRef()
            for (name in ICON_MANAGER_CLASSES) {
                val clazz = findClass(name, classLoader)
                // The full class name is recorded here because the three IconManager candidates
                // share a simple name.
                noteClass(name, clazz != null)
                if (clazz == null) continue
                guardedAdds.element++
                val guard = object : XC_MethodHook() {
                    public override fun beforeHookedMethod(param: MethodHookParam) {
                        guardIconManagerCall(param)
                    }
                }
                // The guard runs before onSetIcon and can skip it by setting a null result.
                hookSafely { XposedBridge.hookAllMethods(clazz, ICON_MANAGER_METHOD, guard) }
            }
            if (guardedAdds.element > 0) {
                logOnce.once("ios-order-icon-manager-guard") {
                    logInstallGuardCount(guardedAdds)
                }
            }
            if (!slotClassFound) {
                logOnce.once("ios-order-no-slot-class") {
                    logSlotListClassMissing()
                }
            }
            if (!containerClassFound) {
                logOnce.once("ios-order-no-container-class") {
                    logContainerClassMissing()
                }
            }
        }.onFailure { thrown ->
            logOnce.once("ios-order-install-failed") {
                // The whole install body shares one runCatching, so an unexpected throw ends
                // installation after any hooks already registered.
                logInstallFailure(thrown)
            }
        }
    }

    /**
     * Off the main thread the call is posted through a Handler; view moves must not run on another
     * thread.
     */
    fun activate() {
        if (!isMainThread()) {
            postToMain { activateOnMain() }
            return
        }
        activateOnMain()
    }

    private fun captureSlotList(instance: Any?) {
        // Reads the live mSlots list; a list with any entry whose name cannot be resolved is never
        // captured.
        if (!installed.get() || instance == null) return
        val list = readSlots(instance) ?: return
        val added = synchronized(slotLists) {
            // Identity check, because getViewIndex fires repeatedly; capturing the same list again
            // after permutation would record the iOS order as its stock order.
            val exists = slotLists.any { it.list === list }
            if (exists) {
                false
            } else {
                // The ArrayList copy freezes the order seen at capture time; it is the target for
                // restoreMerged later.
                slotLists += SlotListSnapshot(list, ArrayList(list))
                true
            }
        }
        // A list captured after activation is brought into the iOS order right away.
        if (added && active.get()) activate()
    }

    /**
     * Called after each container onLayout; it registers the container and, when active, queues a
     * deferred pass instead of moving views inside layout.
     */
    fun onContainerLayout(container: ViewGroup) {
        if (!installed.get()) return
        if (layoutAdopted.add(container)) synchronized(containers) { containers += container }
        if (applying.get() || !active.get()) return
        val hasList = synchronized(slotLists) { slotLists.isNotEmpty() }
        if (!hasList) return
        // A pending slot permutation or a Wi-Fi child out of place is enough; the pass itself
        // decides which of the two to do.
        if (slotPermutationNeeded() || needsMove(container)) scheduleLayoutPass(container)
    }

    fun onContainerSeen(container: ViewGroup) {
        if (!installed.get()) return
        synchronized(containers) { containers += container }
    }

    /**
     * The path for a newly added icon: a needed slot permutation triggers a full activation,
     * otherwise only this container gets a pass toward the iOS position.
     */
    fun onIconAdded(container: ViewGroup) {
        if (!installed.get()) return
        synchronized(containers) { containers += container }
        if (applying.get() || !active.get()) return
        val hasList = synchronized(slotLists) { slotLists.isNotEmpty() }
        if (!hasList) return
        if (slotPermutationNeeded()) {
            activateOnMain()
            return
        }
        movePass(container, true)
        logActiveIfNeeded()
    }

    /**
     * Posts to the main thread like activate; releaseOnMain may leave the hooks in place if
     * restore fails.
     */
    fun release() {
        if (!isMainThread()) {
            postToMain { releaseOnMain() }
            return
        }
        releaseOnMain()
    }

    fun restore() {
        if (!isMainThread()) {
            postToMain { restoreOnMain() }
            return
        }
        restoreOnMain()
    }

    /**
     * An empty set gives "none" rather than an empty string.
     */
    internal val hookClassesForDiagnostics: String get() = synchronized(classFacts) {
        classFacts.joinToString(",")
    }.ifEmpty { "none" }

    /**
     * Reports "slot-list" only while active and at least one captured list differs by identity
     * from its stock copy.
     */
    internal val source: String get() {
        if (!active.get()) return "stock"
        val changed = synchronized(slotLists) { slotLists.any { !sameOrder(it.list, it.stock) } }
        return if (changed) "slot-list" else "stock"
    }

    internal val moves: Int get() = moveCount.get()

    internal val passes: Int get() = passCount.get()

    val isActive: Boolean get() = active.get()

    /**
     * surface means at least one container had its Wi-Fi view moved or already in place; failed
     * means a pass threw. Only surface without failure counts as safe.
     */
    class SurfaceResult(val surface: Boolean, val failed: Boolean) {
        val safe: Boolean get() = surface && !failed
    }

    /**
     * MOVED and ALREADY count as a usable surface, FAILED blocks the change, and NOT_APPLICABLE
     * (no Wi-Fi or mobile child) and SKIPPED (pass already running) are ignored.
     */
    enum class MoveResult { MOVED, ALREADY, NOT_APPLICABLE, FAILED, SKIPPED }

    /**
     * list is the captured SystemUI list and is edited in place; stock is the copy taken at
     * capture.
     */
    data class SlotListSnapshot(
        val list: MutableList<Any?>,
        val stock: List<Any?>
    )

    /**
     * index is measured in the child list with the Wi-Fi view left out, which matches the list
     * after removeView.
     */
    class WifiTarget(val wifi: View, val index: Int)

    private fun noteClass(name: String, found: Boolean) {
        classFacts += "${if (found) "ok" else "missing"}:$name"
    }

    /** Registers the hooks returned by [build]; a failure is logged and skipped. */
    private fun hookSafely(build: () -> Set<XC_MethodHook.Unhook>) {
        // A hook call that throws is logged once under "order.hook", and installation goes on with
        // the next hook.
        runCatching {
            val hooks = build()
            // Each Unhook is kept so releaseOnMain can undo it.
            synchronized(unhooks) { unhooks += hooks }
        }.onFailure { thrown ->
            IosV2Log.failureOnce("order.hook", thrown)
        }
    }

    private fun activateOnMain() {
        // Only the false-to-true transition resets the counters and the log flag; repeated
        // activations keep counting.
        val first = !active.getAndSet(true)
        if (first) {
            loggedActive = false
            moveCount.set(0)
            passCount.set(0)
        }
        val hasList = synchronized(slotLists) { slotLists.isNotEmpty() }
        // With no captured list, active stays true, so a later capture calls activate again from
        // captureSlotList.
        if (!hasList) {
            logOnce.once("ios-order-no-slots") {
                logSlotsNotCaptured()
            }
            return
        }

        if (slotPermutationNeeded()) {
            // Every container is moved to the iOS position before any slot list changes, and the
            // result decides whether the slot lists may follow.
            val result = moveAllForActivate()
            if (!result.safe) {
                // Refusal undoes the view moves and merges the slot lists back to stock, while the
                // active flag stays set.
                moveAll(false)
                restoreSlotLists()
                if (!result.surface) {
                    logOnce.once("ios-order-refused") {
                        logRefusedNoSurface()
                    }
                } else {
                    logOnce.once("ios-order-refused-failed") {
                        logMoveFailedRefusal()
                    }
                }
                return
            }
            applySlotPermutation()
            logActiveIfNeeded()
            return
        }

        // Slot lists already in iOS order: the first activation moves every container, later ones
        // touch only containers that are out of place.
        if (first) moveAll(true) else moveMisordered()
        logActiveIfNeeded()
    }

    /**
     * Cleared on each new activation and on restore, so the summary line is logged once per active
     * period.
     */
    private var loggedActive = false

    /**
     * When set, moveAllForResult starts with surface = true, so activation is not refused for lack
     * of containers.
     */
    private var syntheticSurfaceForTest = false

    private fun logActiveIfNeeded() {
        if (loggedActive) return
        loggedActive = true
        // surfaces is the number of known containers, whether or not any of them was moved.
        val surfaces = synchronized(containers) { containers.size }
        val authority = synchronized(slotLists) {
            when {
                slotLists.isEmpty() -> "stock"
                slotLists.any { !sameOrder(it.list, it.stock) } -> "permuted"
                else -> "stock"
            }
        }
        DuoLog.logDebug("iOS order: mobile -> wifi (surfaces=$surfaces slots=$authority)")
    }

    /**
     * Drops Wi-Fi and returns the slot after the last mobile entry, or null without mobile.
     * Example: [mobile, wifi, mobile, battery] -> [mobile, mobile, battery] -> last mobile at 1 ->
     * 2, so Wi-Fi lands before battery.
     */
    fun movedIndex(childSlots: List<String?>): Int? {
        val withoutWifi = childSlots.filter { !it.equals(WIFI, ignoreCase = true) }
        val mobile = withoutWifi.indexOfLast { it.equals(MOBILE, ignoreCase = true) }
        return if (mobile >= 0) mobile + 1 else null
    }

    /**
     * Drops Wi-Fi and returns the index of the first mobile entry, so Wi-Fi goes directly before
     * it. Example: [mobile, mobile, wifi] -> [mobile, mobile] -> 0.
     */
    fun restoredIndex(childSlots: List<String?>): Int? {
        val withoutWifi = childSlots.filter { !it.equals(WIFI, ignoreCase = true) }
        val mobile = withoutWifi.indexOfFirst { it.equals(MOBILE, ignoreCase = true) }
        return mobile.takeIf { it >= 0 }
    }

    private fun wifiTarget(group: ViewGroup, moved: Boolean): WifiTarget? {
        val children = (0 until group.childCount).map(group::getChildAt)
        // The first child tagged as Wi-Fi is the one moved; without such a child, or without a
        // mobile child, there is no target.
        val wifiView = children.firstOrNull { StockIconKey.slotTagOf(it).isWifi() } ?: return null
        val slots = children.map(StockIconKey::slotTagOf)
        val index = if (moved) movedIndex(slots) else restoredIndex(slots)
        return index?.let { WifiTarget(wifiView, it) }
    }

    // ------------------------------------------------------------------
    //  Movement
    // ------------------------------------------------------------------

    private fun moveAll(moved: Boolean) {
        // Iterates a snapshot copy so the weak set can change while views move.
        synchronized(containers) { containers.toList() }.forEach { movePass(it, moved) }
    }

    private fun moveAllForActivate(): SurfaceResult {
        return moveAllForResult { movePass(it, true) }
    }

    private fun moveAllForRestore(): SurfaceResult {
        return moveAllForResult { movePass(it, false) }
    }

    /**
     * Inline, so each lambda is a direct movePass call with the wanted direction.
     */
    private inline fun moveAllForResult(move: (ViewGroup) -> MoveResult): SurfaceResult {
        val targets = synchronized(containers) { containers.toList() }
        // Starts false in normal use, so an empty container set gives surface = false and
        // activation is refused.
        var surface = syntheticSurfaceForTest
        var failed = false
        for (group in targets) {
            when (move(group)) {
                MoveResult.ALREADY, MoveResult.MOVED -> surface = true
                MoveResult.FAILED -> failed = true
                MoveResult.NOT_APPLICABLE, MoveResult.SKIPPED -> Unit
            }
        }
        return SurfaceResult(surface, failed)
    }

    private fun moveMisordered() {
        synchronized(containers) { containers.toList() }
            .forEach { if (needsMove(it)) movePass(it, true) }
    }

    private fun movePass(group: ViewGroup, moved: Boolean): MoveResult {
        // SKIPPED passes do not count toward passes or moves.
        if (!applying.compareAndSet(false, true)) return MoveResult.SKIPPED
        passCount.incrementAndGet()
        // The animation flag is read before it is switched off, and the saved value is written
        // back in finally.
        val patchesAnimation = hasAnimationSetter(group)
        val savedAnimation = readAnimation(group)
        if (patchesAnimation) setAnimation(group, false)
        return try {
            // Returning inside try still runs finally, so the animation and applying flag are
            // restored on every exit.
            val target = wifiTarget(group, moved) ?: return MoveResult.NOT_APPLICABLE
            val current = group.indexOfChild(target.wifi)
            // Clamped to the last child index. Example with 3 children and target 1: Wi-Fi already
            // at 1 gives ALREADY, no remove or add.
            val wanted = target.index.coerceIn(0, group.childCount - 1)
            if (current == wanted) return MoveResult.ALREADY
            moveCount.incrementAndGet()
            group.removeView(target.wifi)
            try {
                // childCount is one lower after removeView, so the clamp keeps the insert index
                // within the valid range 0..childCount.
                group.addView(target.wifi, target.index.coerceIn(0, group.childCount))
            } catch (failed: Throwable) {
                // If addView threw and the view is detached, it goes back to its old index so the
                // container keeps all its children; the original throw then marks the pass FAILED.
                if (group.indexOfChild(target.wifi) < 0) {
                    runCatching { group.addView(target.wifi, current.coerceIn(0, group.childCount)) }
                }
                throw failed
            }
            MoveResult.MOVED
        } catch (thrown: Throwable) {
            logOnce.once("ios-order-move-failed") {
                logMovePassFailure(thrown)
            }
            MoveResult.FAILED
        } finally {
            if (patchesAnimation) setAnimation(group, savedAnimation)
            applying.set(false)
        }
    }

    /**
     * The same comparison as movePass toward the iOS position, without changing anything; a throw
     * is logged and counts as no move needed.
     */
    private fun needsMove(group: ViewGroup): Boolean {
        return runCatching {
            val target = wifiTarget(group, moved = true) ?: return false
            val current = group.indexOfChild(target.wifi)
            val wanted = target.index.coerceIn(0, group.childCount - 1)
            current != wanted
        }.getOrElse {
            IosV2Log.failureOnce("order.needsMove", it)
            false
        }
    }

    private fun scheduleLayoutPass(group: ViewGroup) {
        // The add fails when a pass is already queued for this container, so repeated layouts post
        // nothing more.
        if (!pending.add(group)) return
        val posted = runCatching { group.post { applyLayoutPass(group) } }
            .getOrElse {
                IosV2Log.failureOnce("order.postLayoutPass", it)
                false
            }
        // View.post gives false when it could not queue; dropping the pending mark lets a later
        // layout try again.
        if (!posted) synchronized(pending) { pending -= group }
    }

    private fun setAnimation(group: ViewGroup, enabled: Boolean) {
        // Containers without setEnableAnimation(boolean) in their class chain are left as they
        // are.
        val setter = findAnimationSetter(group.javaClass) ?: return
        runCatching {
            setter.isAccessible = true
            setter.invoke(group, enabled)
        }.onFailure {
            IosV2Log.failureOnce("order.setAnimation", it)
        }
    }

    private fun applyLayoutPass(group: ViewGroup) {
        // Cleared first, so layouts caused by this pass can queue the next one.
        synchronized(pending) { pending -= group }
        // State may have changed between post and run, for example through restore or release, so
        // it is checked again here.
        if (!installed.get() || !active.get()) return
        val hasList = synchronized(slotLists) { slotLists.isNotEmpty() }
        if (!hasList) return
        if (slotPermutationNeeded()) {
            activateOnMain()
            return
        }
        if (needsMove(group)) {
            movePass(group, true)
            logActiveIfNeeded()
        }
    }

    /**
     * Walks the class chain for mEnableAnimation; with no such field, or a read failure, it
     * returns true, so setAnimation later writes true back.
     */
    private fun readAnimation(group: ViewGroup): Boolean {
        var type: Class<*>? = group.javaClass
        while (type != null && type != Any::class.java) {
            val current: Class<*> = type
            val field = runCatching { current.getDeclaredField("mEnableAnimation") }
                .getOrElse {
                    IosV2Log.branchOnce("order.animationFieldMiss.${current.simpleName}", "no mEnableAnimation - animation kept")
                    null
                }
            if (field != null) return runCatching { field.isAccessible = true; field.getBoolean(group) }
                .getOrElse { IosV2Log.failureOnce("order.readAnimation", it); true }
            type = current.superclass
        }
        return true
    }

    // ------------------------------------------------------------------
    //  Slot list
    // ------------------------------------------------------------------

    private fun slotPermutationNeeded(): Boolean {
        return synchronized(slotLists) {
            for (snapshot in slotLists) {
                // permutedEntries returns the same list object when nothing moves, so an identity
                // comparison tells whether a list still needs the change.
                if (!sameOrder(permutedEntries(snapshot.list) { slotNameOf(it) }, snapshot.list)) return true
            }
            false
        }
    }

    private fun applySlotPermutation(): Boolean {
        var changed = false
        synchronized(slotLists) {
            for (snapshot in slotLists) {
                val permuted = permutedEntries(snapshot.list) { slotNameOf(it) }
                if (sameOrder(permuted, snapshot.list)) continue
                // clear and addAll edit the captured list in place, so its owner sees the new
                // order through the same object.
                snapshot.list.clear()
                snapshot.list.addAll(permuted)
                changed = true
            }
        }
        return changed
    }

    /**
     * Only the first Wi-Fi entry moves, to just after the last mobile entry. Example: [wifi,
     * mobile, mobile, battery] -> [mobile, mobile, wifi, battery]. Without Wi-Fi or without mobile
     * the input list itself is returned.
     */
    private fun permutedEntries(list: List<Any?>, nameOf: (Any?) -> String?): List<Any?> {
        val from = list.indexOfFirst { nameOf(it).isWifi() }
        if (from < 0 || list.isEmpty()) return list
        if (list.none { nameOf(it).isMobile() }) return list

        val entries = list.toMutableList()
        val moved = entries.removeAt(from)
        val to = entries.indexOfLast { nameOf(it).isMobile() }
        if (to < 0) return list
        entries.add(to + 1, moved)
        return entries
    }

    /**
     * Both casts require every entry to be a String; any other entry throws ClassCastException.
     */
    fun permutedSlots(names: List<String>): List<String> =
        permutedEntries(names) { it as String }.map { it as String }

    /**
     * Compares by reference, not equals, so entries count as the same only when they are the same
     * objects.
     */
    private fun sameOrder(left: List<Any?>, right: List<Any?>): Boolean =
        left.size == right.size && left.indices.all { left[it] === right[it] }

    private fun restoreSlotLists() {
        synchronized(slotLists) {
            slotLists.forEach { restoreMerged(it.list, it.stock) }
        }
    }

    /**
     * Returns true when there is nothing to restore or restore succeeded, and false when a move
     * failed; releaseOnMain relies on this result.
     */
    private fun restoreOnMain(): Boolean {
        if (!active.get()) return true
        // Views go back to the stock position first, in the opposite order to activation.
        val result = moveAllForRestore()
        if (result.failed) {
            // On failure every container returns to the iOS position and the slot lists stay
            // permuted, so views and lists keep matching and active stays true.
            moveAll(true)
            logOnce.once("ios-order-restore-deferred") {
                logRestoreDeferred()
            }
            return false
        }
        active.set(false)
        restoreSlotLists()
        loggedActive = false
        DuoLog.logInfo("iOS order restored")
        return true
    }

    // ------------------------------------------------------------------
    //  Reflection
    // ------------------------------------------------------------------

    private fun slotNameOf(entry: Any?): String? {
        // Entries are resolved in order: a String is its own name, then a public no-arg getName
        // returning String, then a name or mName field.
        if (entry == null) return null
        if (entry is String) return entry
        runCatching {
            val get = entry.javaClass.getMethod("getName")
            if (get.parameterCount == 0 && get.returnType == String::class.java) {
                runCatching { get.isAccessible = true }.onFailure { IosV2Log.failureOnce("order.slotNameAccess", it) }
                (get.invoke(entry) as? String)?.let { return it }
            }
        }.onFailure {
            // Logged only when looking up or calling getName throws; getName returning null also
            // falls through to the fields, without this log.
            IosV2Log.branchOnce("order.slotNameMethod", "no getName - field fallback")
        }
        for (field in arrayOf("name", "mName")) {
            (readField(entry, field) as? String)?.let { return it }
        }
        return null
    }

    /**
     * The nearest class declaring the field wins; a read failure there returns null without
     * looking further up.
     */
    private fun readField(instance: Any, name: String): Any? {
        var type: Class<*>? = instance.javaClass
        while (type != null && type != Any::class.java) {
            val current: Class<*> = type
            val field = runCatching { current.getDeclaredField(name) }
                .getOrElse {
                    IosV2Log.branchOnce("order.fieldMiss.$name", "field absent in this class")
                    null
                }
            if (field != null) {
                return runCatching { field.isAccessible = true; field.get(instance) }
                    .getOrElse { IosV2Log.failureOnce("order.readField.$name", it); null }
            }
            type = current.superclass
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun readSlots(instance: Any): MutableList<Any?>? {
        var type: Class<*>? = instance.javaClass
        while (type != null && type != Any::class.java) {
            val current: Class<*> = type
            val field = runCatching { current.getDeclaredField("mSlots") }.getOrNull()
            if (field != null) {
                return runCatching {
                    field.isAccessible = true
                    // The return exits readSlots when mSlots is not a MutableList.
                    val slots = field.get(instance) as? MutableList<Any?> ?: return null
                    // A single entry with no name blocks capture of the whole list.
                    val readable = slots.none { slotNameOf(it) == null }
                    if (!readable) {
                        IosV2Log.branchOnce("order.readSlots", "slot name unresolved - order stays stock")
                        null
                    } else {
                        slots
                    }
                }.getOrElse { IosV2Log.failureOnce("order.readSlots", it); null }
            }
            type = current.superclass
        }
        return null
    }

    private fun hasAnimationSetter(group: ViewGroup): Boolean = findAnimationSetter(group.javaClass) != null

    /**
     * The search covers declared methods of the class and every superclass below Object, so
     * inherited non-public setters are found too.
     */
    private fun findAnimationSetter(start: Class<*>?): Method? {
        var type: Class<*>? = start
        while (type != null && type != Any::class.java) {
            val current: Class<*> = type
            val found = runCatching {
                current.getDeclaredMethod("setEnableAnimation", Boolean::class.javaPrimitiveType)
            }.getOrElse {
                IosV2Log.branchOnce("order.animationSetterMiss", "no setEnableAnimation in ${current.simpleName}")
                null
            }
            if (found != null) return found
            type = current.superclass
        }
        return null
    }

    private fun findClass(name: String, loader: ClassLoader): Class<*>? =
        try {
            // XposedHelpers.findClass throws when the class is absent; that becomes null, with a
            // branch log once per simple name.
            XposedHelpers.findClass(name, loader)
        } catch (e: Throwable) {
            IosV2Log.branchOnce("order.findClass." + name.substringAfterLast('.'), "class missing - stock order kept")
            null
        }

    /**
     * Case-insensitive; a null slot name is neither Wi-Fi nor mobile.
     */
    private fun String?.isWifi(): Boolean = this?.let { it.equals(WIFI, ignoreCase = true) } ?: false
    private fun String?.isMobile(): Boolean = this?.let { it.equals(MOBILE, ignoreCase = true) } ?: false

    @Synchronized
    private fun releaseOnMain() {
        // Cleared before restore so hook callbacks stop acting during the restore passes.
        installed.set(false)
        if (!restoreOnMain()) {
            // A failed restore leaves the hooks and all captured state in place for a later
            // release.
            installed.set(true)
            logOnce.once("ios-order-release-deferred") {
                logReleaseDeferred()
            }
            return
        }
        active.set(false)
        applying.set(false)
        loggedActive = false
        syntheticSurfaceForTest = false
        synchronized(containers) { containers.clear() }
        synchronized(layoutAdopted) { layoutAdopted.clear() }
        synchronized(pending) { pending.clear() }
        synchronized(slotLists) { slotLists.clear() }
        moveCount.set(0)
        passCount.set(0)
        // The list is copied and cleared under its lock, and unhook runs outside it; each failure
        // is logged and the remaining hooks are still undone.
        val live = synchronized(unhooks) {
            val copy = unhooks.toList()
            unhooks.clear()
            copy
        }
        live.forEach { runCatching { it.unhook() }.onFailure { error -> IosV2Log.failureOnce("order.releaseUnhook", error) } }
    }

    private fun postToMain(action: () -> Unit) {
        try {
            val main = Looper.getMainLooper()
            // Without a main looper the action runs inline, and it also runs inline if posting
            // throws.
            if (main == null) action() else Handler(main).post(action)
        } catch (e: Throwable) {
            action()
        }
    }

    /**
     * No main looper, or a throw while checking, counts as the main thread, so callers run inline.
     */
    private fun isMainThread(): Boolean = try {
        val main = Looper.getMainLooper()
        main == null || Looper.myLooper() == main
    } catch (e: Throwable) {
        true
    }

    /** Moves the stock entries still present in [live] back into stock order, in front of any others. */
    private fun restoreMerged(live: MutableList<Any?>, stock: List<Any?>) {
        // cursor marks how many stock entries are already in place; each stock entry is searched
        // for only from the cursor onward. Example: stock [A, B], live [X, B, A] -> A moves to 0
        // giving [A, X, B], then B moves to 1 giving [A, B, X].
        var cursor = 0
        stock.forEach { desired ->
            var found = cursor
            while (found < live.size && live[found] !== desired) found++
            if (found < live.size) {
                if (found != cursor) {
                    live.removeAt(found)
                    live.add(cursor, desired)
                }
                cursor++
            }
        }
    }

    /**
     * Matches simple names ending in StatusBarIconView, or exactly StatIconView.
     */
    internal fun isIconManagerChildClass(simpleName: String?): Boolean =
        simpleName != null && (simpleName.endsWith("StatusBarIconView", false) || simpleName == "StatIconView")

    /**
     * Walks superclasses, so any subclass of a matching view class also passes.
     */
    internal fun isIconManagerChildClass(type: Class<*>): Boolean {
        var current: Class<*>? = type
        while (current != null && current != Any::class.java) {
            if (isIconManagerChildClass(current.simpleName)) return true
            current = current.superclass
        }
        return false
    }

    internal fun isIconManagerChildClass(view: View): Boolean =
        isIconManagerChildClass(view.javaClass)

    private fun guardIconManagerCall(param: XC_MethodHook.MethodHookParam) {
        if (!active.get()) return
        // The first argument is taken as the child index; a call whose first argument is not an
        // Int passes through untouched.
        val index = param.args.firstOrNull() as? Int ?: return
        // mGroup is read from the IconManager itself; without a ViewGroup there the call goes on
        // unchanged.
        val group = runCatching { XposedHelpers.getObjectField(param.thisObject, "mGroup") }.getOrNull() as? ViewGroup ?: return
        // ViewGroup.getChildAt gives null for an index outside the children, and then the call
        // goes on unchanged.
        val child = runCatching { group.getChildAt(index) }
            .getOrElse {
                IosV2Log.failureOnce("order.iconGuard.child", it)
                return
            }
            ?: return
        // A real icon view at that index means the index still matches, and the call goes on.
        if (isIconManagerChildClass(child)) return

        logOnce.once("ios-order-icon-guard") {
            logGuardedChild(child, index)
        }
        // A child of another kind at the index means it no longer points at an icon view, so stock
        // order is restored and the original onSetIcon is skipped through the null result.
        restore()
        param.result = null
    }

    // Posted work, slot-name readers and log lines of the code above, static for the Java dispatchers.
    @JvmStatic fun runActivateOnMain(): Any = activateOnMain()
    /**
     * Each wrapper returns Unit or the Boolean result as Any.
     */
    @JvmStatic fun runReleaseOnMain(): Any = releaseOnMain()
    @JvmStatic fun runRestoreOnMain(): Any = restoreOnMain()
    @JvmStatic fun runOnMainThread(action: () -> Unit): Any = action()
    @JvmStatic fun reorder(group: ViewGroup): Any = applyLayoutPass(group)
    @JvmStatic fun applyNameOf(entry: Any?): String? = slotNameOf(entry)
    @JvmStatic fun permutationNameOf(entry: Any?): String? = slotNameOf(entry)
    /**
     * Throws ClassCastException for any entry that is not a String.
     */
    @JvmStatic fun asSlotString(entry: Any?): String = entry as String
    @JvmStatic fun logInstallGuardCount(count: Ref.IntRef): Any = DuoLog.logDebug("iOS order: IconManager guard on ${count.element} class(es)")
    @JvmStatic fun logSlotListClassMissing(): Any = DuoLog.logInfo("iOS order: StatusBarIconList class not found - order stays stock")
    @JvmStatic fun logContainerClassMissing(): Any = DuoLog.logInfo("iOS order: StatusIconContainer class not found - order stays stock")
    @JvmStatic fun logInstallFailure(thrown: Throwable): Any =
        DuoLog.logWarn("iOS order: hook install failed (${thrown.javaClass.simpleName}: ${thrown.message})")
    @JvmStatic fun logSlotsNotCaptured(): Any = DuoLog.logInfo("iOS order: status icon slots not captured - order stays stock")
    @JvmStatic fun logRefusedNoSurface(): Any = DuoLog.logInfo("iOS order: refused (no movable surface) - stock order")
    @JvmStatic fun logMoveFailedRefusal(): Any = DuoLog.logInfo("iOS order: refused (move failed) - stock order")
    @JvmStatic fun logMovePassFailure(thrown: Throwable): Any =
        DuoLog.logWarn("iOS order: move failed (${thrown.javaClass.simpleName}: ${thrown.message})")
    @JvmStatic fun logRestoreDeferred(): Any = DuoLog.logInfo("iOS order: restore deferred (move failed) - keeping the consistent iOS order")
    @JvmStatic fun logReleaseDeferred(): Any = DuoLog.logInfo("iOS order: release deferred (restore failed) - hooks kept")
    @JvmStatic fun logGuardedChild(child: View, index: Int): Any = DuoLog.logWarn(
        "iOS order: IconManager.onSetIcon child ${child.javaClass.simpleName} at $index" +
            " is not a StatusBarIconView - restoring stock order"
    )

    internal fun resetCountersForTest() {
        moveCount.set(0)
        passCount.set(0)
    }

    internal fun movesForTest(): Int = moves

    internal fun passesForTest(): Int = passes

    internal fun containerCountForTest(): Int = synchronized(containers) { containers.size }

    internal fun isInstalledForTest(): Boolean = installed.get()

    internal fun markInstalledForTest() = installed.set(true)

    /**
     * Wrapped in run so the function returns Unit.
     */
    internal fun markMovableSurfaceForTest() = run { syntheticSurfaceForTest = true }

    internal fun slotListCountForTest(): Int = synchronized(slotLists) { slotLists.size }

    internal fun onContainerSeenForTest(container: ViewGroup) = onContainerSeen(container)

    internal fun onContainerLayoutForTest(container: ViewGroup) = onContainerLayout(container)

    @Suppress("UNCHECKED_CAST")
    internal fun seedSlotListForTest(names: List<String>): MutableList<String> {
        // The returned list is the live snapshot list, so tests can watch permutation and restore
        // act on it.
        val live = seedSlotEntriesForTest(ArrayList<Any?>(names))
        return live as MutableList<String>
    }

    /**
     * Replaces every captured snapshot with a single one whose stock order is the given entries.
     */
    internal fun seedSlotEntriesForTest(entries: List<Any?>): MutableList<Any?> {
        val copy = ArrayList(entries)
        synchronized(slotLists) {
            slotLists.clear()
            slotLists += SlotListSnapshot(copy, ArrayList(copy))
        }
        return copy
    }

    internal fun permutedEntriesForTest(entries: List<Any?>, nameOf: (Any?) -> String?): List<Any?> =
        permutedEntries(entries, nameOf)

    internal fun flushForTest() = Unit

    internal fun captureSlotListForTest(instance: Any?) = captureSlotList(instance)

    internal fun readSlotsForTest(instance: Any): List<Any?>? = readSlots(instance)

    /**
     * False only when moved is true and found is false; every other pair gives true.
     */
    internal fun shouldScheduleOnActivate(moved: Boolean, found: Boolean): Boolean =
        when {
            !moved -> true
            found -> true
            else -> false
        }

    internal fun restoreSlotsForTest(live: MutableList<Any?>, stock: List<Any?>) =
        restoreMerged(live, stock)

    /**
     * Resets the same state as releaseOnMain but only forgets the Unhook handles without calling
     * unhook, and also clears installed.
     */
    internal fun clearForTest() {
        active.set(false)
        applying.set(false)
        installed.set(false)
        loggedActive = false
        syntheticSurfaceForTest = false
        synchronized(containers) { containers.clear() }
        synchronized(layoutAdopted) { layoutAdopted.clear() }
        synchronized(pending) { pending.clear() }
        synchronized(slotLists) { slotLists.clear() }
        synchronized(unhooks) { unhooks.clear() }
        moveCount.set(0)
        passCount.set(0)
    }

    internal fun unhookCountForTest(): Int = synchronized(unhooks) { unhooks.size }

}

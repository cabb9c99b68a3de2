package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.LongSparseArray
import android.util.TypedValue
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedHelpers
import io.github.gartano.duostatusbar.hook.rom.RomAdapter
import kotlin.math.roundToInt
import app.preview.DuoLog

/**
 * Resource interception.
 *
 * Drawables for mapped ids are loaded through ResourcesImpl.loadDrawable:
 * when one of those ids is requested, substituting IosDrawables's result
 * there makes the stock icon render as an iOS-style icon.
 */
object IosResourceEngine : IosDiagnosticSource {

    /** Size at which a snapshot's per-density state cache is cleared. */
    private const val MAX_CACHE = 256

    private const val TAG = "ios v2 resource"

    @Volatile
    private var snapshot: Snapshot? = null
    // Guards snapshot publication, the generation and counter resets.
    private val stateLock = Any()

    private var calls = 0L
    private var hits = 0L
    private var misses = 0L
    private var badPackage = 0
    private var failures = 0
    private var maxMissNanos = 0L

    private var installDone = false

    @Volatile
    private var installedFlag = false

    // Re-entrancy guard for the loadDrawable hook: the map build itself
    // (resource getDrawable, getIdentifier) and the replacement flow
    // through loadDrawable and must NOT recurse into replacement logic.
    private val guard = ThreadLocal<Boolean?>()

    private val logOnce = LogOnce()

    @Volatile
    private var activeFamily: String = ""

    // Bumped on every activation and deactivation so a stale async
    // build can detect that a newer selection owns the map.
    private var generation = 0L

    internal fun buildForTest(context: Context, rom: RomAdapter, settings: ModuleSettings? = null): Snapshot? =
        buildMap(context, rom, settings)

    // ── build ───────────────────────────────────────────────────────
    // Async builds may replace the snapshot only when their generation
    // is still current.
    internal fun runActivation(context: Context, rom: RomAdapter, cfg: ModuleSettings?, builtForGen: Long) {
        // Only non-empty maps are published.
        val fresh = buildMap(context, rom, cfg)
        // Activation may have moved while the build was running; that older result must lose.
        synchronized(stateLock) {
            // A build that comes back empty is dropped, so the map already published stays in
            // place rather than being cleared.
            if (builtForGen != generation || fresh == null || fresh.size <= 0) {
                IosV2Log.branchOnce("engine.publish", "stale or empty build - previous map kept")
                return
            }
            snapshot = fresh
        }
    }

    /**
     * Entries without an intrinsic size and per-entry failures are
     * skipped and logged; a single bad id never aborts the build.
     */
    private fun buildMap(
        ctx: Context,
        rom: RomAdapter,
        cfg: ModuleSettings?,
    ): Snapshot? {
        // Mark this thread as building so its own loadDrawable calls are not replaced.
        val wasGuarded = guard.get() ?: false
        guard.set(true)
        val t0 = System.nanoTime()
        try {
            val resources = ctx.resources
            var density = resources.displayMetrics.densityDpi
            // 160 dpi is the dp baseline, where one dp equals one pixel.
            if (density <= 0) density = 160
            val fg = BarTint.fgColor(ctx)
            val listed = IosResourceNames.specs(rom.id)
            // Twice the spec count leaves room so the set does not rehash during the loop.
            val byId = HashSet<Int>(2 * listed.size)
            val resolved = ArrayList<ResolvedEntry>(listed.size)
            var hiddenNoRestore = 0
            var duplicates = 0
            var noIntrinsic = 0
            var hiddenNoIntrinsic = 0
            for (spec in listed) {
                // Blank spec packages fall back to the ROM's SystemUI package.
                val pkg = spec.packageName.ifBlank { rom.systemUiPackage }
                // A nonzero rawId in the spec skips the name lookup entirely.
                val rawId = if (spec.rawId != 0) spec.rawId
                    else try {
                        resources.getIdentifier(spec.name, "drawable", pkg)
                    } catch (e: Throwable) {
                        IosV2Log.failureOnce(
                            "engine.identifier.${spec.name}", e)
                        0
                    }
                if (rawId == 0) continue // lookup miss = drawable not in
                                         // this build; nothing to map
                if (!byId.add(rawId)) { duplicates++; continue }
                // The id is already claimed in byId at this point. If this spec is skipped
                // (unsupported label, no drawable, no size), a later spec with the same id is
                // counted as a duplicate and never tried.
                val slot = slotOf(spec) ?: continue
                val hidden = slot is IosResourceSlot.Hidden
                val drawable = try {
                    resources.getDrawable(rawId, null)
                } catch (e: Throwable) {
                    IosV2Log.failureOnce("engine.getDrawable.${spec.name}", e)
                    null
                } ?: continue
                val wPx = drawable.intrinsicWidth
                val hPx = drawable.intrinsicHeight
                if (wPx <= 0 || hPx <= 0) {
                    if (hidden) hiddenNoIntrinsic++ else noIntrinsic++
                    IosV2Log.branchOnce("engine.noIntrinsic",
                        "id has no intrinsic size - entry skipped")
                    continue
                }
                // Hidden entries keep the stock constant state so the stock
                // icon can be restored; without a restorable one they stay stock.
                val stockState = if (hidden) drawable.constantState else null
                if (hidden && !hiddenCanRestore(stockState)) {
                    hiddenNoRestore++
                    IosV2Log.branchOnce("engine.hiddenNoRestore",
                        "no stock state - hide-extras entry stays stock")
                    continue
                }
                // Sizes are stored in dp so they can be rescaled per density. Example: 48 px at
                // 480 dpi gives 16 dp.
                resolved.add(ResolvedEntry(
                    rawId,
                    slot = slot,
                    widthDp = wPx * 160f / density,
                    heightDp = hPx * 160f / density,
                    packageName = pkg,
                    transform = IosUserTransform.IDENTITY,
                    stockState = stockState,
                    stockWidthPx = if (hidden) wPx else 0,
                    stockHeightPx = if (hidden) hPx else 0,
                ))
            }
            val built = buildSnapshot(resolved, density, fg)
            val dur = (System.nanoTime() - t0) / 1_000_000
            DuoLog.logInfo("iOS v2 resource map: family=${rom.id} specs=${listed.size} " +
                "resolved=${resolved.size} duplicates=$duplicates " +
                "noIntrinsic=$noIntrinsic hiddenNoIntrinsic=$hiddenNoIntrinsic " +
                "hiddenNoRestorable=$hiddenNoRestore buildMs=$dur")
            return built
        } catch (e: Throwable) {
            logOnce.once("ios-resource-build") {
                logBuildFailure(e)
            }
            return null
        } finally {
            // The previous value is restored, not cleared, so a build that runs on an already
            // guarded thread leaves that thread guarded.
            guard.set(wasGuarded)
        }
    }

    private fun slotOf(spec: IosResourceSpec): IosResourceSlot? = when (spec.kind) {
        IosResourceKind.WIFI -> IosResourceSlot.Wifi(spec.value)
        IosResourceKind.CELL -> IosResourceSlot.Cell(spec.value)
        IosResourceKind.LABEL ->
            if (IosGeometry.DataLabel.supports(spec.label)) {
                IosResourceSlot.Label(spec.label)
            } else {
                IosV2Log.branchOnce("engine.label.${spec.label}", "unsupported label - entry skipped")
                null
            }
        IosResourceKind.HIDDEN -> IosResourceSlot.Hidden
    }

    /**
     * Label and Hidden slots are drawn with the WIFI icon kind; only Cell uses CELL.
     */
    private fun drawableKind(slot: IosResourceSlot): IosIconKind = when (slot) {
        is IosResourceSlot.Wifi, is IosResourceSlot.Label, is IosResourceSlot.Hidden -> IosIconKind.WIFI
        is IosResourceSlot.Cell -> IosIconKind.CELL
    }

    private fun visualFor(slot: IosResourceSlot, tint: Int): IosVisual = when (slot) {
        is IosResourceSlot.Wifi -> IosVisual(part = IosPart.WIFI, tint = tint, wifiLevel = slot.dots.toFloat())
        is IosResourceSlot.Cell -> IosVisual(
            part = IosPart.CELL,
            tint = tint,
            cellMode = IosCellMode.SINGLE,
            cellRole = IosCellRole.DATA,
            cellBars = slot.dots.toFloat(),
        )
        is IosResourceSlot.Label -> IosVisual(
            part = IosPart.WIFI,
            tint = tint,
            wifiSlot = IosWifiSlot.DataType(slot.text),
        )
        is IosResourceSlot.Hidden -> IosVisual(part = IosPart.WIFI, tint = tint, wifiLevel = 0f)
    }

    // Packs id, density and night flag into one cache key.
    private fun cacheKey(id: Int, density: Int, night: Boolean): Long =
        (id.toLong() shl 24) or (density.toLong() shl 1) or (if (night) 1L else 0L)

    private fun resetCountersLocked() {
        calls = 0L
        hits = 0L
        misses = 0L
        badPackage = 0
        failures = 0
        maxMissNanos = 0L
    }

    // ── loadDrawable interception ───────────────────────────────────

    /**
     * Hook body for ResourcesImpl.loadDrawable (args: Resources,
     * TypedValue, id, density, theme). The package name is checked on
     * every matched id.
     */
    private fun onLoadDrawable(param: XC_MethodHook.MethodHookParam) {
        try {
            val snap = snapshot ?: return
            val args = param.args
            // args[3] (density) is the highest index read below, so at least four arguments are
            // required.
            if (args.size < 4) return
            val id = args[2] as? Int ?: return
            // The counters are plain fields updated without a lock; they are read only by the
            // diagnostic accessors.
            calls++
            // Sampled timer: only every 64th call is timed.
            val t0 = if ((calls and 0x3fL) == 0L) System.nanoTime() else 0L
            // A negative result means the id is not mapped. binarySearch is only correct while ids
            // stay sorted ascending.
            val idx = snap.indexOf(id)
            if (idx < 0) {
                // The overwhelming common case: not one of ours.
                misses++
                if (t0 != 0L) {
                    val dt = System.nanoTime() - t0
                    if (dt > maxMissNanos) { maxMissNanos = dt }
                }
                return
            }
            val res = args[0] as? Resources ?: return
            val pkg = try {
                res.getResourcePackageName(id)
            } catch (e: Throwable) {
                badPackage++
                IosV2Log.failureOnce("engine.packageName", e)
                return
            }
            // Numeric ids repeat across packages, since each app has its own 0x7f range. Without
            // this check, an app drawable that shares a mapped id would be replaced.
            if (!snap.accepts(idx, pkg)) { badPackage++; return }
            // A missing density becomes 0, which effectiveDensity replaces with the display
            // density.
            val density = args[3] as? Int ?: 0
            val night = nightOf(res)
            val replacement = replace(snap, idx, res, density, night)
            if (replacement != null) {
                // Setting a result in beforeHookedMethod makes Xposed skip the original
                // loadDrawable.
                param.result = replacement
                hits++
            }
        } catch (e: Throwable) {
            IosV2Log.failureOnce("engine.loadDrawable", e)
            // Fail stock: the result stays untouched.
        }
    }

    private fun nightOf(res: Resources): Boolean = try {
        val mode = res.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        mode == Configuration.UI_MODE_NIGHT_YES
    } catch (e: Throwable) {
        IosV2Log.failureOnce("engine.night", e)
        false
    }

    /**
     * Build the replacement for one matched id. Any failure returns null
     * and logs ONCE (LogOnce discipline) — the caller leaves the stock
     * result in place.
     */
    private fun replace(snap: Snapshot, idx: Int, res: Resources, density: Int, night: Boolean): Drawable? {
        // Drawables built by snap.newDrawable may themselves load resources through loadDrawable.
        // Those nested calls get null here and keep their stock result.
        if (guard.get() == true) return null
        guard.set(true)
        try {
            return snap.newDrawable(idx, res, density, night)
        } catch (e: Throwable) {
            failures++
            logOnce.once("ios-resource-replacement") {
                logReplaceFailure(e)
            }
            return null
        } finally {
            // Resetting to false is enough here, because the early return above means the guard
            // was not set on entry.
            guard.set(false)
        }
    }

    internal fun handleForTest(
        snapshotForTest: Snapshot,
        resources: Resources,
        id: Int,
        density: Int,
        night: Boolean,
        reentrant: Boolean = false,
    ): Drawable? {
        val idx = snapshotForTest.indexOf(id)
        if (idx < 0) return null
        val pkg = try {
            resources.getResourcePackageName(id)
        } catch (e: Throwable) {
            IosV2Log.failureOnce("engine.handleForTest", e)
            return null
        }
        if (!snapshotForTest.accepts(idx, pkg)) return null
        // This mirrors a nested loadDrawable call, so replace returns null.
        if (reentrant) guard.set(true)
        try {
            return replace(snapshotForTest, idx, resources, density, night)
        } finally {
            if (reentrant) guard.set(false)
        }
    }

    @Synchronized
    fun install(classLoader: ClassLoader) {
        // The flag is set before hooking, so a failed hook is not retried on later calls.
        if (installDone) return
        installDone = true
        IosDiagnostics.register(this)
        try {
            val implClass = XposedHelpers.findClass("android.content.res.ResourcesImpl", classLoader)
            XposedHelpers.findAndHookMethod(
                implClass,
                "loadDrawable",
                Resources::class.java,
                TypedValue::class.java,
                Int::class.java,
                Int::class.java,
                Resources.Theme::class.java,
                object : XC_MethodHook() {
                    public override fun beforeHookedMethod(param: MethodHookParam) {
                        onLoadDrawable(param)
                    }
                },
            )
            // Only a successful hook sets this, and activate refuses to arm the engine without it.
            installedFlag = true
            DuoLog.logStep("install step: ios-resource-engine")
        } catch (e: Throwable) {
            installedFlag = false
            DuoLog.logWarn("ios v2 resource engine unavailable: " + e.javaClass.simpleName)
        }
    }

    // ── diagnostics ─────────────────────────────────────────────────
    override fun diagnosticLines(): List<String> {
        val snap = snapshot
        // An empty family is shown as "none".
        val family = activeFamily.ifEmpty { "none" }
        return listOf(
            "ios v2 resource: family=$family " +
                "active=${snap != null} installed=$installedFlag " +
                "calls=$calls hits=$hits misses=$misses " +
                "badPackage=$badPackage failures=$failures " +
                "map=${snap?.size ?: 0} " +
                "maxMissNs=$maxMissNanos",
        )
    }

    // Log lines of the code above, static for the Java dispatchers.
    @JvmStatic fun logBuildFailure(e: Throwable): Any = DuoLog.logWarn("ios v2 resource map build failed: " + e.javaClass.simpleName)
    @JvmStatic fun logReplaceFailure(e: Throwable): Any = DuoLog.logWarn("ios v2 resource replacement failed: " + e.javaClass.simpleName)

    val mapSize: Int get() = snapshot?.size ?: 0

    /** A fresh process for tests: no map, no hook. */
    internal fun resetForTest() {
        deactivate()
        installDone = false
        installedFlag = false
    }

    val installed: Boolean get() = installedFlag

    // ── value types ─────────────────────────────────────────────────
    internal class CachedState(
        private val kind: IosIconKind,
        private val visual: IosVisual,
        private val widthPx: Int,
        private val heightPx: Int,
    ) : Drawable.ConstantState() {
        /**
         * Zero means no configuration change invalidates these states.
         */
        override fun getChangingConfigurations(): Int = 0

        /**
         * States created through this path always render in day mode, sized in pixels for the
         * density they were built at.
         */
        override fun newDrawable(): Drawable =
            IosDrawables.create(kind, visual, widthPx, heightPx, relativeSize = false, captureColorFilter = true)
    }

    /**
     * One immutable icon map: ids sorted ascending with their entries,
     * states prebuilt at [baseDensity] and a bounded cache for other
     * densities.
     */
    internal class Snapshot(
        /** Mapped ids, ascending (binary-search target). */
        internal val ids: IntArray,
        internal val entries: Array<ResolvedEntry>,
        /** Density the prebuilt states were generated at. */
        internal val baseDensity: Int,
        private val defaultTint: Int = -1,
    ) {
        /** Entries with a hidden slot. */
        val hiddenCount: Int

        init {
            var hidden = 0
            for (e in entries) if (e.slot is IosResourceSlot.Hidden) hidden++
            hiddenCount = hidden
        }

        private val cache: LongSparseArray<Drawable.ConstantState> = LongSparseArray()
        private val cacheLock = Any()
        /**
         * These are built eagerly in the constructor, so any failure in stateFor surfaces while
         * the snapshot is being constructed.
         */
        private val prebuilt: Array<Drawable.ConstantState> =
            Array(entries.size) { stateFor(entries[it], baseDensity) }

        val size: Int get() = ids.size

        /** Binary-search the sorted id set. */
        fun indexOf(id: Int): Int = ids.binarySearch(id)

        fun accepts(idx: Int, pkg: String): Boolean = pkg == packageAt(idx)

        fun packageAt(idx: Int): String = entries[idx].packageName
        val packageName: String get() = entries.firstOrNull()?.packageName ?: ""

        fun slotAt(idx: Int): IosResourceSlot = entries[idx].slot

        internal fun kindAt(idx: Int): IosIconKind = IosResourceEngine.drawableKind(entries[idx].slot)

        /** Calls at the base density reuse the prebuilt state; other
            densities build from a cached state at that density. */
        internal fun newDrawable(idx: Int, res: Resources, density: Int, night: Boolean): Drawable {
            val effective = effectiveDensity(res, density)
            // The prebuilt states are not keyed on night, so the base-density path returns the
            // same state for day and night.
            if (effective == baseDensity) {
                return prebuilt[idx].newDrawable(res, null)
            }
            // Example: id 0x7f080001, density 480 and night give (0x7f080001 shl 24) or (480 shl
            // 1) or 1. Bits 1 to 23 hold the density, so densities must stay below 2^23. Day and
            // night get separate entries for the same id and density.
            val key = IosResourceEngine.cacheKey(ids[idx], effective, night)
            val state = synchronized(cacheLock) {
                cache.get(key) ?: stateFor(entries[idx], effective).also {
                    // When full, the whole cache is dropped rather than evicting one entry; the
                    // new state is then put into the emptied cache.
                    if (cache.size() >= MAX_CACHE) cache.clear()
                    cache.put(key, it)
                }
            }
            return state.newDrawable(res, null)
        }

        private fun effectiveDensity(res: Resources, density: Int): Int {
            if (density > 0) return density
            var dpi = try {
                res.displayMetrics.densityDpi
            } catch (e: Throwable) {
                IosV2Log.failureOnce("engine.displayDensity", e)
                0
            }
            // If the display density is also unusable, the base density is used, with a floor of 1
            // so later divisions never see zero.
            if (dpi <= 0) dpi = baseDensity.coerceAtLeast(1)
            return dpi
        }

        private fun stateFor(entry: ResolvedEntry, density: Int): Drawable.ConstantState {
            val d = if (density > 0) density else baseDensity.coerceAtLeast(1)
            // Example: stock 24 px built at base 480 dpi becomes 16 px at a 320 dpi target. A
            // hidden entry therefore keeps the stock footprint at every density.
            if (entry.slot is IosResourceSlot.Hidden) {
                // Stock size scaled from the build density to the target density.
                val sw = if (entry.stockWidthPx > 0)
                    ((entry.stockWidthPx * d).toFloat() / baseDensity).roundToInt().coerceAtLeast(1)
                    else entry.stockWidthPx
                val sh = if (entry.stockHeightPx > 0)
                    ((entry.stockHeightPx * d).toFloat() / baseDensity).roundToInt().coerceAtLeast(1)
                    else entry.stockHeightPx
                return IosExtras.gateState(entry.stockState, sw, sh)
            }
            // Example: 16 dp at 320 dpi gives 32 px. The result is at least 1 px so a tiny entry
            // never has a zero size.
            val widthPx = (entry.widthDp * d / 160f).roundToInt().coerceAtLeast(1)
            val heightPx = (entry.heightDp * d / 160f).roundToInt().coerceAtLeast(1)
            return CachedState(
                IosResourceEngine.drawableKind(entry.slot),
                IosResourceEngine.visualFor(entry.slot, defaultTint).copy(userTransform = entry.transform),
                widthPx,
                heightPx,
            )
        }
    }

    // ── activation ──────────────────────────────────────────────────
    /**
     * Arms the engine for [rom]'s family and builds the map, inline or
     * on a daemon thread. Returns whether a map is available.
     */
    fun activate(context: Context, rom: RomAdapter, cfg: ModuleSettings? = null, inline: Boolean = false): Boolean {
        val captured: Long
        val hasMap: Boolean
        synchronized(stateLock) {
            // An uninstalled hook or an unsupported family clears any current map, so stock icons
            // are shown.
            if (!installedFlag || !IosV2Profile.engineFamily(rom.id)) {
                IosV2Log.branchOnce("engine.activate",
                    "installed=$installedFlag family=${rom.id} - HOST kept")
                deactivate()
                return false
            }
            // Each activation captures its own generation; only the build carrying the latest
            // value may publish.
            generation++
            captured = generation
            activeFamily = rom.id
            resetCountersLocked()
            // This reflects the map published before this activation. The async path returns it
            // while the new build is still running.
            hasMap = (snapshot?.size ?: 0) > 0
        }
        val task = { runActivation(context, rom, cfg, captured) }
        if (inline) {
            task()
            // An empty or failed build keeps the previous map, so this can be true even when the
            // new build produced nothing.
            return mapSize > 0
        }
        // A daemon thread does not keep the process alive while the build runs.
        Thread(task, "duo-ios-res").apply { isDaemon = true }.start()
        return hasMap
    }

    fun deactivate() {
        synchronized(stateLock) {
            // The bump makes any in-flight build fail its generation check in runActivation, so it
            // cannot republish a map after deactivation.
            generation++
            snapshot = null
            activeFamily = ""
        }
    }

    /** True while the hook is installed and a map is loaded. */
    val isActive: Boolean get() = installedFlag && snapshot != null

    val hiddenEntries: Int
        get() = snapshot?.hiddenCount ?: 0
    internal val hookClassesForDiagnostics: String
        get() = if (installedFlag) "ok:ResourcesImpl" else "missing:ResourcesImpl"
    internal val callsForDiagnostics: Long get() = calls
    internal val hitsForDiagnostics: Long get() = hits
}

/** Sorts resolved entries by id and builds the immutable snapshot the engine publishes. */
internal fun buildSnapshot(
    entries: List<ResolvedEntry>,
    baseDensity: Int,
    defaultTint: Int = -1,
): IosResourceEngine.Snapshot {
    // Sorting keeps ids and entries index-aligned in ascending id order.
    val resolved = entries.sortedBy { it.id }
    // A non-positive baseline dpi is replaced by 160.
    return IosResourceEngine.Snapshot(
        ids = resolved.map { it.id }.toIntArray(),
        entries = resolved.toTypedArray(),
        baseDensity = if (baseDensity <= 0) 160 else baseDensity,
        defaultTint = defaultTint,
    )
}

/** True when a constant state is available to restore the drawable from. */
internal fun hiddenCanRestore(constantState: Drawable.ConstantState?): Boolean = constantState != null

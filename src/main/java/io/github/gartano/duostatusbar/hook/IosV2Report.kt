/*
 * Builds a multi-line diagnostic report for the iOS-style renderers by reading snapshots and
 * counters that other hook objects hold; it keeps no state of its own. lines puts the home view
 * first, adds the non-null extra surfaces, and asks IosSlotLayout for slot diagnostics per
 * surface. It then appends the clock, hook-class, counter and settings fields from the private
 * formatters. Any exception inside the block is passed to IosV2Log.failureOnce and yields an empty
 * list, so callers never get a partial report.
 */
package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.view.View

/**
 * Diagnostic text for the v2 iOS renderers. It reports the slot snapshot and the last known
 * counters. Every path is best-effort and failure-once scoped so dumping can never throw.
 */
internal object IosV2Report {
    /**
     * Falls back to the settings DuoSettingsClient last read when none are passed, and reports
     * disabled when neither source exists.
     */
    fun enabled(settings: ModuleSettings?): Boolean = settings?.iosMode ?: DuoSettingsClient.lastRead()?.iosMode ?: false

    fun lines(
        context: Context?,
        settings: ModuleSettings?,
        home: View?,
        extraSurfaces: List<Pair<String, View?>>,
    ): List<String> = runCatching {
        // The capacity covers home plus every extra surface, and home is always the first entry.
        val surfaces = ArrayList<Pair<String, View?>>(extraSurfaces.size + 1)
        surfaces += "home" to home
        for ((name, view) in extraSurfaces) {
            // Null extra views are dropped here, but a null home is still handed to IosSlotLayout.
            if (view != null) surfaces += surfaceName(name, view) to view
        }

        buildList(12) {
            add(HEADER)
            for ((surface, slots) in IosSlotLayout.diagnosticSurfaces(surfaces)) {
                // An empty slot list prints as "slots=none", so no surface line ends blank.
                add("  slots $surface: ${if (slots.isEmpty()) "slots=none" else formatSlots(slots)}")
            }
            add("  clock ${clockField()}")
            add("  hooks engine=${IosResourceEngine.hookClassesForDiagnostics} battery=${IosBatteryV2.hookClassesForDiagnostics}")
            add(
                "  hooks2 stacked=${IosStackedSim.hookClassesForDiagnostics} " +
                    "placement=${IosMobileTypePlacement.hookClassesForDiagnostics} " +
                    "extras=${IosExtras.hookClassesForDiagnostics} " +
                    "order=${IosIconOrder.hookClassesForDiagnostics}",
            )
            add("  counters ${countersField(context)}")
            add("  settings ${settingsField(settings)}")
        }
    }.getOrElse {
        // Any exception from the block ends up here, and the report becomes empty rather than
        // partial.
        IosV2Log.failureOnce("report.block", it)
        emptyList()
    }

    // ── Field formatters ───────────────────────────────────────────────────────────────────
    //
    // Each formatter returns a short, single-line field value to drop into the report block.

    private fun clockField(): String {
        val id = IosSlotLayout.clockIdForDiagnostics
        val resolved = IosSlotLayout.clockResolvedForDiagnostics
        val cap = IosSlotLayout.clockCapForDiagnostics
        val source = IosSlotLayout.clockSourceForDiagnostics
        val idToken = if (resolved) "resolved" else "missing"
        // The hex id only appears when the clock id is resolved: id 255 gives "id=resolved(0xff)",
        // while an unresolved id gives just "id=missing".
        val idHex = if (resolved) id.toString(16).let { "(0x$it)" } else ""
        return "cap=${cap}px source=$source id=$idToken$idHex"
    }

    /**
     * Only the first six slots are shown, which keeps the line bounded.
     */
    private fun formatSlots(slots: List<IosSlotLayout.SlotDiag>): String =
        slots.take(6).joinToString(" ") { describeSlot(it) }

    /** One slot of the report; static for the Java dispatchers. */
    @JvmStatic fun describeSlot(diag: IosSlotLayout.SlotDiag): String {
        // The label size is added only when both its width and height are positive.
        val label = if (diag.labelWidth > 0 && diag.labelHeight > 0) {
            " label=${diag.labelWidth}x${diag.labelHeight}"
        } else {
            ""
        }
        return "${diag.kind}(outer=${diag.outerWidth}x${diag.outerHeight} leaf=${diag.leafWidth}x${diag.leafHeight}$label)"
    }

    private fun countersField(context: Context?): String {
        // A null context, or a failure while reading the guard, reports 0 so the counters line
        // still completes.
        val guardAttempts = runCatching {
            if (context != null) IosGuard(context).attempts() else 0
        }.getOrDefault(0)
        val failures = IosV2Log.failures
        val retries = IosV2Log.retries
        val firstFailure = IosV2Log.first
        val orderPasses = IosIconOrder.passes
        val orderMoves = IosIconOrder.moves
        val extrasHidden = IosExtras.hiddenCount()
        val engineCalls = IosResourceEngine.callsForDiagnostics
        val engineHits = IosResourceEngine.hitsForDiagnostics
        val stackedSwaps = IosStackedSim.swaps
        return "failures=$failures retries=$retries firstFailure=$firstFailure " +
            "orderPasses=$orderPasses orderMoves=$orderMoves extrasHidden=$extrasHidden " +
            "engineCalls=$engineCalls engineHits=$engineHits stackedSwaps=$stackedSwaps " +
            "guardAttempts=$guardAttempts"
    }

    private fun settingsField(settings: ModuleSettings?): String {
        // Settings resolve in order: the argument, then the last read settings, then the defaults.
        val safe = settings ?: DuoSettingsClient.lastRead() ?: ModuleSettings.DEFAULT
        // Runs of whitespace become underscores so the value stays a single space-separated token:
        // "sim 1" becomes "sim_1".
        val sanitizedSimDisplay = safe.simDisplay.replace(Regex("\\s+"), "_")
        // Every field except stacked comes from the resolved settings; stacked reflects
        // IosStackedSim's current state.
        return "batteryScale=${safe.iosBatteryScale} " +
            "batteryOffset=${safe.iosBatteryOffset} " +
            "wifiScale=${safe.iosWifiScale} " +
            "wifiOffset=${safe.iosWifiOffset} " +
            "cellScale=${safe.iosCellScale} " +
            "cellOffset=${safe.iosCellOffset} " +
            "hideExtras=${safe.hideExtras} " +
            "simDisplay=$sanitizedSimDisplay " +
            "stacked=${IosStackedSim.stackedActive} " +
            "percentInside=${safe.iosPercentInside}"
    }

    private fun surfaceName(name: String, view: View): String {
        // If reading the class name fails, it falls back to empty, and the given name alone
        // decides.
        val simpleName = runCatching { view.javaClass.simpleName }.getOrDefault("")
        // "keyguard" in the name, or in the view class name, matches in any case and maps the
        // surface to "keyguard".
        if (name.contains("keyguard", ignoreCase = true) || simpleName.contains("Keyguard", ignoreCase = true)) {
            return "keyguard"
        }
        val safe = name.replace(Regex("\\s+"), "_")
        // A blank name, even after the whitespace replacement, is reported as "root".
        return safe.ifBlank { "root" }
    }

    private const val HEADER = "ios v2 diag:"
}

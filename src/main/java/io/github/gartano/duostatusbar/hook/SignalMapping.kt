package io.github.gartano.duostatusbar.hook

/** Pure signal-level mapping helpers for the status bar icons. */
object SignalMapping {
    const val MIDDLE_OFF = 0
    const val MIDDLE_WIFI = 1
    const val MIDDLE_AIRPLANE = 2
    const val MIDDLE_DND = 3
    const val MIDDLE_NETWORK = 4

    const val SRC_DEFAULT = "default"
    const val SRC_FALLBACK = "fallback"
    const val SRC_PER_SUB = "per-sub"
    const val SRC_STALE = "stale"
    const val SRC_UNAVAILABLE = "unavailable"

    // Maps a raw Wi-Fi level to stock bars first, then to wifi dots.
    fun wifiDotsForCalc5(level: Int): Int = wifiDotsForStockBars(stockWifiBars(level))

    // Alias kept for older call sites.
    fun wifiBars(level: Int): Int = wifiDotsForStockBars(level)

    // Map stock Wi-Fi bars to 0..3 wifi dots.
    fun wifiDotsForStockBars(stockBars: Int): Int = when {
        stockBars <= 0 -> 0
        stockBars <= 2 -> 1
        stockBars == 3 -> 2
        else -> 3
    }

    // Map a raw cell level and its max index to 0..4 dots; no service or a
    // negative level gives 0.
    @JvmOverloads
    fun cellDots(slotRawLevel: Int, slotMaxIndex: Int, inService: Boolean = true): Int {
        if (!inService || slotRawLevel < 0) return 0
        val maxTier = if (slotMaxIndex < 1) 1 else slotMaxIndex
        // Raw levels are 0-based, so one is added; a level at or past maxTier is clamped to it.
        // Example: raw 2, maxIndex 4 gives 3 bars, which cellDotsForBars turns into 3 dots.
        val sphere = if (slotRawLevel >= maxTier) maxTier else slotRawLevel + 1
        return cellDotsForBars(sphere.coerceIn(0, maxTier), maxTier)
    }

    // Map a bar count out of maxIndex to the fixed 0..4 dot surface.
    // Five-bar sources use a fixed table; others scale linearly.
    fun cellDotsForBars(bars: Int, maxIndex: Int): Int {
        val max = if (maxIndex < 1) 1 else maxIndex
        val sphere = bars.coerceIn(0, max)
        if (sphere <= 0) return 0
        // Five-bar table: bars 1 and 2 give 1 dot, 3 gives 2, 4 gives 3, 5 gives 4.
        if (max == 5) return listOf(0, 1, 1, 2, 3, 4)[sphere]
        val n = sphere - 1
        // Keeps m at least 1 so the division below never divides by zero.
        val m = (max - 1).coerceAtLeast(1)
        // The lowest nonzero bar always shows one dot.
        if (n <= 0) return 1
        // Rounds n*4/m to the nearest value. Example: 3 bars of 4 gives n=2, m=3, (8+1)/3 = 3
        // dots.
        return ((n * 4 + m / 2) / m).coerceIn(1, 4)
    }

    // Scale a level out of count to 1..4 dots, rounding to nearest; 0 for no level.
    fun cellDotsIndexed(level: Int, count: Int): Int =
        if (level <= 0) 0 else ((level * 4 + count.coerceAtLeast(1) / 2) / count.coerceAtLeast(1)).coerceIn(1, 4)

    // Highest index a raw level can reach for the given count.
    fun cellMaxIndex(raw: Int, count: Int): Int {
        val max = if (count < 1) 1 else count
        // A raw level at or above count reaches count; anything lower caps at count-1, and never
        // below 1. Example: count 5, raw 3 gives 4.
        if (raw >= max) return max
        return maxOf(max - 1, 1)
    }

    // Wifi alpha triple for a 0..3 dot tier.
    fun wifiOpacities(activeBars: Int): Triple<Float, Float, Float> {
        val a = 0.3f
        val b = 1.0f
        return when (activeBars.coerceIn(0, 3)) {
            0 -> Triple(a, a, a)
            // Dots light from the last element toward the first.
            1 -> Triple(a, a, b)
            2 -> Triple(a, b, b)
            else -> Triple(b, b, b)
        }
    }

    // Map a raw cell level to 1..4 dots, rounding up; no service or a
    // negative level gives 0.
    fun iosDots(level: Int, slotMaxIndex: Int, inService: Boolean = true): Int {
        if (!inService || level < 0) return 0
        val maxTier = if (slotMaxIndex < 1) 1 else slotMaxIndex
        val sphere = if (level >= maxTier) maxTier else level + 1
        // Rounds up instead of to nearest. Example: level 2, maxIndex 5 gives sphere 3, then
        // (12+4)/5 = 3 dots.
        return ((sphere * 4 + maxTier - 1) / maxTier).coerceIn(1, 4)
    }

    // 4-element per-dot alpha for a 0..4 dot tier: bright first N, dim rest.
    fun cellOpacities(activeDots: Int): List<Float> {
        val n = activeDots.coerceIn(0, 4)
        return (1..4).map { i -> if (i <= n) 1.0f else 0.3f }
    }

    // Data-type label for a TelephonyManager network type.
    fun dataTypeLabel(generation: Int, fiveGEnabled: Boolean, fiveGPlus: Boolean, labelsEnabled: Boolean): String {
        if (!labelsEnabled) return ""
        // An active 5G flag overrides the network type.
        if (fiveGEnabled) return if (fiveGPlus) "5G+" else "5G"
        return when (generation) {
            1, 4, 7, 11, 16 -> "G"     // GPRS / CDMA / 1xRTT / iDEN / GSM
            2 -> "E"                   // EDGE
            3, 5, 6, 8, 9, 10, 12, 14, 17 -> "3G"   // UMTS / EVDO / HSPA family / eHRPD / TD_SCDMA
            13 -> "LTE"
            15, 19 -> "4G"     // HSPAP / LTE_CA
            20 -> "5G"                 // NR
            else -> ""
        }
    }

    // Generation label (2G..5G) for a TelephonyManager network type.
    fun networkGeneration(networkType: Int, nrConnected: Boolean = false, enabled: Boolean = true): String {
        if (!enabled) return ""
        if (nrConnected) return "5G"
        return when (networkType) {
            1, 2, 4, 7, 11, 16 -> "2G"
            3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> "3G"
            13, 19 -> "4G"
            20 -> "5G"
            else -> ""
        }
    }

    // Pick what the middle slot shows: airplane, then DND, then wifi or network.
    fun middleMode(
        airOn: Boolean,
        dndOn: Boolean,
        showWifi: Boolean = true,
        showNetwork: Boolean = false,
        showDnd: Boolean = true,
        showAirplane: Boolean = true,
        showHotspot: Boolean = true
    ): Int = when {
        showAirplane && airOn -> MIDDLE_AIRPLANE
        showDnd && dndOn -> MIDDLE_DND
        // When showHotspot is set, wifi takes priority over network. Otherwise network wins, and
        // wifi is used only when network is off.
        showWifi && showHotspot -> MIDDLE_WIFI
        showNetwork -> MIDDLE_NETWORK
        showWifi -> MIDDLE_WIFI
        else -> MIDDLE_OFF
    }

    /** Log line for a cell sample. */
    fun cellSampleLine(sample: CellSample): String =
        "cell sample sub=${sample.subscriptionId} slot=${sample.slot} raw=${sample.raw} count=${sample.count} maxIndex=${sample.maxIndex} " +
            "rat=${sample.rat} dbm=${sample.dbm} metric=${sample.metric} dots=${sample.dots} src=${sample.src} airplane=${sample.airplane}"

    // True when an available sample's dots match what cellDots computes from its raw level.
    fun cellSampleDotsProven(sample: CellSample, inService: Boolean = true): Boolean =
        !sample.available || sample.dots == cellDots(sample.raw, sample.maxIndex, inService)

    // Log line for a cell selection; an empty choice is shown as "auto".
    fun cellPickLine(choice: String, selection: CellSelection, slot0Sub: Int): String =
        "cell pick sim=${choice.ifEmpty { "auto" }} slot=${selection.slot} sub=${selection.subscriptionId} dots=${selection.dots} src=${selection.src} fallback=${selection.fallback} defaultSub=$slot0Sub"

    // Select the cell sample for the chosen SIM; falls back to the default
    // dots when no SIM is chosen, the slot is missing or it is unavailable.
    fun selectCell(
        choice: String,
        samples: List<CellSample>,
        slot0Dots: Int,
        slot0Sub: Int,
        defaultSrc: String = "default"
    ): CellSelection {
        // Any other choice, including empty, is the normal default and not a fallback, so slot is
        // -1.
        if (choice != "sim1" && choice != "sim2") {
            return CellSelection(slot0Dots, -1, slot0Sub, defaultSrc, false)
        }
        // sim1 means slot 0 and sim2 means slot 1.
        val row = samples.firstOrNull { it.slot == (if (choice == "sim1") 0 else 1) }
            ?: return CellSelection(slot0Dots, -1, -1, "fallback", true)
        // Keeps the row's slot and subscription but shows the default dots.
        if (row.src == "unavailable")
            return CellSelection(slot0Dots, row.slot, row.subscriptionId, "fallback", true)
        return CellSelection(row.dots, row.slot, row.subscriptionId, row.src, false)
    }

    // Level of the chosen SIM's slot, or the default level when none matches.
    fun selectedCellLevel(choice: String, signals: List<SimSignal>, slot0Level: Int): Int =
        when (choice) {
            "sim1" -> signals.firstOrNull { it.slot == 0 }?.level ?: slot0Level
            "sim2" -> signals.firstOrNull { it.slot == 1 }?.level ?: slot0Level
            else -> slot0Level
        }

    /**
     * 1 gives 2 bars, 2 gives 3, and 3 or more give 4. The net effect is that wifiDotsForCalc5
     * maps 1, 2 and 3 to 1, 2 and 3 dots.
     */
    fun stockWifiBars(calc5Bars: Int): Int =
        if (calc5Bars <= 0) 0 else (calc5Bars + 1).coerceIn(1, 4)

    // Map 0..3 wifi bars to 0..4 spheres.
    private fun wifiAsSpheres(wifiBars: Int): Int = when (wifiBars.coerceIn(0, 3)) {
        0 -> 0
        // A single wifi bar shows two spheres, so nonzero wifi never shows just one.
        1 -> 2
        2 -> 3
        else -> 4
    }

    // In airplane mode with tethering the spheres show wifi (or are hidden);
    // otherwise airplane mode blanks the cell level.
    fun sphereOpacities(
        calc5Bars: Int,
        wifiLevel: Int,
        localAirplane: Boolean,
        showWifi: Boolean,
        localTethered: Boolean
    ): List<Float> = when {
        // Hidden spheres use alpha 0, while dim spheres elsewhere use 0.3.
        localTethered && localAirplane -> if (showWifi) cellOpacities(wifiAsSpheres(wifiLevel)) else HIDDEN_SPHERES
        else -> cellOpacities(if (localAirplane) 0 else calc5Bars)
    }
    private val HIDDEN_SPHERES = listOf(0f, 0f, 0f, 0f)
}

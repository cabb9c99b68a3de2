/*
 * Builds, for each supported device family, a list of resource specs that tie a drawable resource
 * name to a kind (Wi-Fi, cellular, label or hidden) and to either a dot count or a label text.
 * specs picks one private builder by family id. Each builder appends entries in order through
 * buildList, using wifiLevels and cellLevels to expand a name prefix over a level range, and
 * labels and hidden for fixed name lists. Dot counts are worked out once, while the list is built,
 * by wifiDots and cellDots, which hand off to SignalMapping. Nothing is cached, so every specs or
 * hiddenSpecs call rebuilds the whole list.
 */
package io.github.gartano.duostatusbar.hook

import kotlin.math.ceil

/** Resource names each device family is checked for, with the iOS-style slot each one maps to. */
internal object IosResourceNames {
    /**
     * Maps a Wi-Fi level onto a dot count. A zero or negative level, or a non-positive total,
     * gives 0 without consulting anything else. A total of exactly 4 is delegated to
     * SignalMapping.wifiDotsForStockBars; every other total is scaled by the formula below.
     */
    fun wifiDots(level: Int, total: Int): Int {
        if (level <= 0 || total <= 0) return 0
        return if (total == 4) {
            SignalMapping.wifiDotsForStockBars(level)
        } else {
            // Scales to three dots, rounds up, then clamps to 1..3. For total 5: level 2 gives
            // ceil(1.2) = 2 and level 4 gives ceil(2.4) = 3. For total 3 each level maps to
            // itself, and a level above the total still ends at 3.
            ceil(level * 3.0 / total).toInt().coerceIn(1, 3)
        }
    }

    /**
     * Unlike wifiDots, level 0 is passed on to SignalMapping.iosDots. Only a negative level or a
     * non-positive maxBars short-circuits to 0.
     */
    fun cellDots(level: Int, maxBars: Int): Int {
        if (level < 0 || maxBars <= 0) return 0
        return SignalMapping.iosDots(level, maxBars)
    }

    /**
     * Ids are matched exactly and case-sensitively. An unknown family gives an empty list rather
     * than an error.
     */
    fun specs(familyId: String): List<IosResourceSpec> = when (familyId) {
        "oxygenos" -> oxygenos()
        "nothing" -> nothing()
        "hyperos" -> hyperos()
        "samsung" -> samsung()
        "vivo" -> vivo()
        "motorola" -> motorola()
        else -> emptyList()
    }

    /**
     * Of the builders here, only oxygenos adds HIDDEN entries, so every other family gives an
     * empty result.
     */
    fun hiddenSpecs(familyId: String): List<IosResourceSpec> =
        specs(familyId).filter { it.kind == IosResourceKind.HIDDEN }

    /**
     * Every name gets the same text and 0 dots.
     */
    private fun labels(names: List<String>, text: String): List<IosResourceSpec> =
        names.map { label(it, text) }

    /**
     * The level is appended straight onto the prefix with no separator, so "ic_wifi_" over 0..4
     * gives ic_wifi_0 through ic_wifi_4. The default maxBars of 4 sends every level through the
     * stock-bars branch of wifiDots.
     */
    private fun wifiLevels(prefix: String, range: IntRange, maxBars: Int = 4): List<IosResourceSpec> =
        range.map { wifi("$prefix$it", it, maxBars) }

    /**
     * Names are formed the same way as in wifiLevels; dots come from cellDots against maxBars,
     * which defaults to 4.
     */
    private fun cellLevels(prefix: String, range: IntRange, maxBars: Int = 4): List<IosResourceSpec> =
        range.map { cell("$prefix$it", it, maxBars) }

    /**
     * Several icon sets cover the same signal levels. The four-bar sets keep maxBars 4, while the
     * "5_bar" sets cover levels 0..5 and pass 5 so they are scaled against five bars.
     */
    private fun oxygenos(): List<IosResourceSpec> = buildList {
        addAll(wifiLevels("stat_signal_wifi_signal_", 0..4))
        addAll(cellLevels("stat_signal_signal_lte_single_", 0..4))
        // Level 0 of the no-voice set has "single" in its name, so it is added on its own before
        // levels 1..4.
        add(cell("stat_signal_single_novoice_0", 0))
        addAll(cellLevels("stat_signal_signal_novoice_", 1..4))
        addAll(cellLevels("stat_signal_soft_signal_", 0..4))
        addAll(cellLevels("stat_sys_signal_5_bar_", 0..5, 5))
        // The "_fully" variants put the level in the middle of the name, so they are built with an
        // explicit map instead of cellLevels.
        addAll((0..5).map { cell("stat_sys_signal_5_bar_${it}_fully", it, 5) })
        addAll(cellLevels("stat_sys_signal_5_bar_sprint_", 0..5, 5))
        addAll((0..5).map { cell("stat_sys_signal_5_bar_sprint_${it}_fully", it, 5) })
        // No-service icons are set to 0 dots directly, bypassing cellDots, which would pass level
        // 0 on to SignalMapping.
        add(cellZero("stat_signal_noservice_lte"))
        add(cellZero("stat_signal_soft_noservice"))
        // Many carrier- and size-specific names share one label text; each block below gives one
        // text to all its names.
        addAll(labels(listOf(
            "stat_signal_connected_lte_big", "stat_signal_connected_lte_plus_big",
            "stat_signal_connected_soft_lte_big", "stat_signal_connected_soft_lte_plus_big",
            "stat_sys_data_fully_connected_sprint_lte",
        ), "LTE"))
        addAll(labels(listOf(
            "stat_signal_connected_4g_lte_big", "stat_signal_connected_4gp_lte_big",
            "stat_signal_connected_big_4g", "stat_signal_connected_big_4g_plus",
            "stat_signal_connected_soft_4g_lte_big", "stat_signal_connected_soft_4gp_lte_big",
            "stat_sys_data_fully_connected_tmo_4g_lte", "stat_sys_data_fully_connected_tmo_4g_plus_lte",
        ), "4G"))
        addAll(labels(listOf(
            "stat_signal_connected_5g", "stat_signal_connected_4_5g_lte_big",
            "stat_signal_connected_big_5g", "stat_signal_connected_soft_5g",
            "stat_sys_data_fully_connected_5g_uc", "stat_sys_data_fully_connected_5g_e",
            "stat_sys_data_fully_connected_5g_a", "stat_sys_data_fully_connected_5_dot_5g",
            "stat_sys_data_fully_connected_sprint_5g", "stat_sys_data_fully_connected_tmo_5g",
        ), "5G"))
        addAll(labels(listOf(
            "stat_signal_connected_4_5g_plus", "stat_sys_data_fully_connected_5g_plus",
            "stat_sys_data_fully_connected_5g_plus_plus", "stat_sys_data_fully_connected_5g_uwb_global",
        ), "5G+"))
        // H and H+ names are shown as "3G" here, alongside the real 3G names.
        addAll(labels(listOf(
            "stat_signal_connected_3g_lte_big", "stat_signal_connected_3gp_lte_big",
            "stat_signal_connected_h_lte_big", "stat_signal_connected_h_p_lte_big",
            "stat_signal_connected_soft_3g_lte_big", "stat_signal_connected_soft_3gp_lte_big",
            "stat_signal_connected_soft_h_lte_big", "stat_signal_connected_soft_h_p_lte_big",
            "stat_sys_data_fully_connected_3g", "stat_sys_data_fully_connected_h",
            "stat_sys_data_fully_connected_h_plus", "stat_sys_data_fully_connected_sprint_3g",
        ), "3G"))
        addAll(labels(listOf(
            "stat_signal_connected_e_lte_big", "stat_signal_connected_soft_e_lte_big",
            "stat_sys_data_fully_connected_e",
        ), "E"))
        addAll(labels(listOf(
            "stat_signal_connected_2g_lte_big", "stat_signal_connected_g_lte_big",
            "stat_signal_connected_soft_2g_lte_big", "stat_signal_connected_soft_g_lte_big",
            "stat_sys_data_fully_connected_2g", "stat_sys_data_fully_connected_g",
        ), "G"))
        // Wi-Fi standard badges, passpoint icons and activity arrows are all marked HIDDEN with 0
        // dots.
        addAll(hidden(listOf(
            "stat_signal_wifi_6", "stat_signal_wifi_6e", "stat_signal_wifi_7",
            "stat_signal_wifi_double", "stat_signal_wifi_h_passpoint",
            "stat_signal_wifi_passpoint", "stat_signal_wifi_r_passpoint",
            "stat_signal_activity_wifi_none", "stat_signal_activity_wifi_in",
            "stat_signal_activity_wifi_out", "stat_signal_activity_wifi_inout",
            "stat_signal_activity_default_public", "stat_signal_activity_in_public",
            "stat_signal_activity_out_public", "stat_signal_activity_inout_public",
            "stat_signal_activity_soft_default_public", "stat_signal_activity_soft_in_public",
            "stat_signal_activity_soft_out_public", "stat_signal_activity_soft_inout_public",
        )))
    }

    private fun nothing(): List<IosResourceSpec> = buildList {
        addAll(wifiLevels("ic_wifi_", 0..4))
        // The error variants use the same levels and dots as the plain ic_wifi_ icons, but the
        // level sits mid-name.
        addAll((0..4).map { wifi("ic_wifi_${it}_error", it, 4) })
        addAll(labels(listOf("nt_ic_lte_mobiledata", "nt_ic_lte_plus_mobiledata"), "LTE"))
        addAll(labels(listOf("nt_ic_4g_mobiledata", "nt_ic_4g_plus_mobiledata"), "4G"))
        addAll(labels(listOf("nt_ic_5g_mobiledata", "nt_ic_5g_e_mobiledata", "nt_ic_4_dot_5g_mobiledata"), "5G"))
        addAll(labels(listOf("nt_ic_5g_plus_mobiledata", "nt_ic_5g_plus_plus_mobiledata"), "5G+"))
        addAll(labels(listOf("nt_ic_3g_mobiledata", "nt_ic_1x_mobiledata", "nt_ic_h_mobiledata", "nt_ic_h_plus_mobiledata"), "3G"))
        addAll(labels(listOf("nt_ic_e_mobiledata"), "E"))
        addAll(labels(listOf("nt_ic_g_mobiledata"), "G"))
    }

    private fun hyperos(): List<IosResourceSpec> = buildList {
        // Wi-Fi is scaled against 3 bars, so wifiDots takes the ceil path: levels 1, 2 and 3 give
        // 1, 2 and 3 dots.
        addAll(wifiLevels("stat_sys_wifi_signal_", 0..3, 3))
        addAll(wifiLevels("stat_sys_wifi_signal_unavailable_", 0..3, 3))
        val suffixes = listOf("", "_darkmode", "_no_voice", "_no_voice_darkmode", "_no_voice_tint", "_tint")
        // Five levels times six suffixes gives 30 cellular specs, such as
        // stat_sys_signal_2_darkmode; the empty suffix gives the plain stat_sys_signal_2. maxBars
        // stays at the default of 4.
        for (level in 0..4) for (suffix in suffixes) add(cell("stat_sys_signal_$level$suffix", level))
    }

    private fun samsung(): List<IosResourceSpec> = buildList {
        addAll(wifiLevels("stat_sys_wifi_signal_", 0..4))
        addAll(cellLevels("stat_sys_signal_", 0..4))
        // These sets run 0..5 and pass 5, so their levels are scaled against five bars instead of
        // four.
        addAll(cellLevels("stat_sys_signal_5level_", 0..5, 5))
        addAll(cellLevels("stat_sys_signal_chn_", 0..5, 5))
        addAll(cellLevels("stat_sys_signal_sprint_", 0..5, 5))
        addAll(cellLevels("stat_sys_signal_w16_chn_", 0..5, 5))
        // The null-signal icon is pinned to 0 dots, like the no-service icons in oxygenos.
        add(cellZero("stat_sys_signal_null"))
        addAll(labels(listOf(
            "stat_sys_data_connected_lte", "stat_sys_data_connected_lte_att",
            "stat_sys_data_connected_lte_kt", "stat_sys_data_connected_lte_plus",
            "stat_sys_data_connected_lte_plus_kt", "stat_sys_data_4glte_na",
        ), "LTE"))
        addAll(labels(listOf(
            "stat_sys_data_connected_4g", "stat_sys_data_connected_4g_att",
            "stat_sys_data_connected_4g_chn", "stat_sys_data_connected_4g_lte_ltn",
            "stat_sys_data_connected_4g_tmo", "stat_sys_data_connected_4g_uscc",
            "stat_sys_data_connected_4g_vzw", "stat_sys_data_connected_4_half_g",
            "stat_sys_data_4g_na", "stat_sys_data_connected_4g_plus",
            "stat_sys_data_connected_4g_plus_chn", "stat_sys_data_4g_plus_na",
            "stat_sys_data_fully_connected_4_half_g_amx",
            "stat_sys_data_fully_connected_4_half_g_plus_amx",
            "ic_4g_lte_mobiledata", "ic_4g_lte_plus_mobiledata",
        ), "4G"))
        addAll(labels(listOf(
            "stat_sys_data_connected_5g", "stat_sys_data_connected_5g_one_shaped",
            "stat_sys_data_connected_5g_one_shaped_chn", "stat_sys_data_connected_5g_available",
            "stat_sys_data_connected_5g_available_kt", "stat_sys_data_connected_5g_connected_kt",
            "stat_sys_data_connected_5g_att", "stat_sys_data_connected_5g_tmo",
            "stat_sys_data_connected_5g_uscc", "stat_sys_data_connected_5g_vzw",
            "stat_sys_data_5g_na", "stat_sys_data_connected_5ga_chn",
            "stat_sys_data_connected_5ge_att", "stat_sys_data_5ge_na",
            "stat_sys_data_connected_5g_uwb_vzw", "ic_5g_e_mobiledata",
        ), "5G"))
        addAll(labels(listOf(
            "stat_sys_data_connected_5g_plus_connected", "stat_sys_data_connected_5g_plus_one_shaped",
            "stat_sys_data_connected_5g_plus_enlarged", "stat_sys_data_connected_5g_plus_uscc",
            "stat_sys_data_5g_plus_na", "stat_sys_data_5guc_na", "stat_sys_data_connected_5g_plus_att",
        ), "5G+"))
        addAll(labels(listOf(
            "stat_sys_data_connected_3g", "stat_sys_data_connected_3g_chn",
            "stat_sys_data_connected_3g_kt", "stat_sys_data_connected_3g_vzw",
            "stat_sys_data_connected_3g_plus", "stat_sys_data_connected_3g_plus_chn",
            "stat_sys_data_connected_3g_tmo", "stat_sys_data_3g_na",
        ), "3G"))
        addAll(labels(listOf("stat_sys_data_connected_e", "stat_sys_data_connected_e_chn", "stat_sys_data_connected_e_vzw"), "E"))
        addAll(labels(listOf(
            "stat_sys_data_connected_g", "stat_sys_data_connected_g_chn",
            "stat_sys_data_connected_g_vzw", "stat_sys_data_connected_2g",
            "stat_sys_data_connected_2g_chn", "stat_sys_data_connected_2g_kt",
        ), "G"))
        // H and H+ names are labelled "3G" here as well.
        addAll(labels(listOf(
            "stat_sys_data_connected_h", "stat_sys_data_connected_h_chn",
            "stat_sys_data_connected_h_vzw", "stat_sys_data_connected_h_plus",
            "stat_sys_data_connected_h_plus_chn", "stat_sys_data_connected_h_plus_vzw",
            "stat_sys_data_h_na", "stat_sys_data_h_plus_na",
        ), "3G"))
        // 1x names are labelled "G".
        addAll(labels(listOf("stat_sys_data_connected_1x", "stat_sys_data_connected_1x_chn", "stat_sys_data_connected_1x_vzw"), "G"))
    }

    private fun vivo(): List<IosResourceSpec> = buildList {
        // vivo Wi-Fi uses three bars. The empty and unavailable icons are fixed at level 0, which
        // wifiDots turns into 0 dots.
        addAll(wifiLevels("vivo_wifi_signal_", 0..3, 3))
        add(wifi("vivo_wifi_signal_empty", 0, 3))
        add(wifi("vivo_wifi_unavailable", 0, 3))
        addAll(cellLevels("vivo_signal_strength_", 0..4))
    }

    private fun motorola(): List<IosResourceSpec> = buildList {
        // Wi-Fi icons are matched by framework resource id rather than by name
        addAll((0..4).map {
            // Each entry has an empty name and points instead at package "android" with
            // consecutive raw ids, one per level 0..4. Dots follow wifiDots(level, 4), so level 0
            // gives 0.
            IosResourceSpec(
                "", IosResourceKind.WIFI, wifiDots(it, 4),
                packageName = "android", rawId = 17303909 + it,
            )
        })
        addAll(labels(listOf(
            "ic_lte_mobiledata", "ic_lte_plus_mobiledata",
            "ic_4g_lte_mobiledata", "ic_4g_lte_plus_mobiledata",
        ), "LTE"))
        addAll(labels(listOf("ic_4g_mobiledata", "ic_4g_plus_mobiledata"), "4G"))
        addAll(labels(listOf("ic_5g_mobiledata", "ic_5g_e_mobiledata"), "5G"))
        addAll(labels(listOf("ic_5g_plus_mobiledata", "ic_5g_plus_mobiledata_default"), "5G+"))
        addAll(labels(listOf("ic_3g_mobiledata", "ic_h_mobiledata", "ic_h_plus_mobiledata"), "3G"))
        addAll(labels(listOf("ic_e_mobiledata"), "E"))
        addAll(labels(listOf("ic_g_mobiledata", "ic_1x_mobiledata"), "G"))
    }

    /**
     * Unlike cell, the caller must always pass maxBars.
     */
    private fun wifi(name: String, level: Int, maxBars: Int): IosResourceSpec =
        IosResourceSpec(name, IosResourceKind.WIFI, wifiDots(level, maxBars))

    /**
     * maxBars defaults to 4, the bar count used by most of the cellular sets above.
     */
    private fun cell(name: String, level: Int, maxBars: Int = 4): IosResourceSpec =
        IosResourceSpec(name, IosResourceKind.CELL, cellDots(level, maxBars))

    /**
     * Gives CELL with 0 dots without going through cellDots.
     */
    private fun cellZero(name: String): IosResourceSpec = IosResourceSpec(name, IosResourceKind.CELL, 0)

    /**
     * The list overload maps each name through the single-name overload below.
     */
    private fun hidden(names: List<String>): List<IosResourceSpec> = names.map(::hidden)
    private fun hidden(name: String): IosResourceSpec = IosResourceSpec(name, IosResourceKind.HIDDEN, 0)
    /**
     * Labels always carry 0 dots; the text is passed as the fourth constructor argument.
     */
    private fun label(name: String, text: String): IosResourceSpec =
        IosResourceSpec(name, IosResourceKind.LABEL, 0, text)
}

/*
 * Keeps the app's settings in the private "duo_settings" SharedPreferences file, with a
 * land_-prefixed copy of each setting for landscape and a few global entries such as revision,
 * status, fallback and dump texts. loadSettings picks the key prefix from the orientation and
 * passes it to readSettings, which reads every field with a default and clamps or normalizes it
 * into a DuoSettings. saveSettings applies the same clamps, writes the whole set for one
 * orientation in one editor, and raises the global revision it returns. Landscape reads switch to
 * land_ keys only after the first landscape save has set landscape_set.
 */
package app.settings2

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import org.json.JSONObject

object DuoPrefs {
    /**
     * The 54 base key names. IOS_KEYS and KEY_MIGRATION_PAIRS cut this array by position (revision
     * is at index 7, ios_mode at 44). Adding, removing or moving a name shifts those slices and
     * the landscape indices with them.
     */
    val SETTING_KEYS = arrayOf(
        "enabled", "use_rive", "show_percent", "size_percent", "offset_x", "live_apply",
        "clock_font", "revision", "tap_action", "double_tap_action", "long_press_action",
        "reveal_ms", "animations_enabled", "arrival_enabled", "departure_enabled", "charging_enabled",
        "icon_color", "hide_other_icons", "network_only", "sim_choice",
        "percent_height", "split_indicators", "indicators_offset_x", "wifi_dots",
        "show_airplane", "show_dnd", "edge_padding", "dnd_mode", "show_charging_bolt", "lock_ring",
        "indicators_tap_action", "indicators_double_tap_action", "indicators_long_press_action",
        "show_in_qs", "show_in_shade", "engine_mode", "middle_slot", "show_wifi_glyph", "show_cell_dots",
        "event_mask", "download_progress", "burn_in", "hidden_stock_icons", "design_style", "ios_mode",
        "ios_battery_offset", "ios_battery_scale", "ios_wifi_offset", "ios_wifi_scale", "ios_cell_offset",
        "ios_cell_scale", "sim_display", "ios_percent_inside", "hide_extras"
    )

    /**
     * Holds landscape names for every base key except revision, which saveSettings keeps as one
     * unprefixed counter. That gives 53 names, and from index 7 on each one sits one position
     * lower than its base key: land_ios_mode is at 43, while ios_mode is at 44.
     */
    val LANDSCAPE_KEYS = SETTING_KEYS
        .filterNot { it == "revision" }
        .map { "land_$it" }
        .toTypedArray()

    /**
     * Holds 107 names, with the base keys first. KEY_MIGRATION_PAIRS holds the same 107 names (45
     * + 44 + 7 + 7 + 4) in its own interleaved order.
     */
    val ALL_KEYS = SETTING_KEYS + LANDSCAPE_KEYS

    // Base keys up to ios_mode, their landscape counterparts, the following iOS keys of both,
    // then the last two keys paired with their landscape variants.
    val KEY_MIGRATION_PAIRS: Array<String> = (
        SETTING_KEYS.take(45) + LANDSCAPE_KEYS.take(44) +
            SETTING_KEYS.slice(45 until 52) + LANDSCAPE_KEYS.slice(44 until 51) +
            SETTING_KEYS.drop(52).zip(LANDSCAPE_KEYS.drop(51))
                .flatMap { pair -> listOf(pair.first, pair.second) }
    ).toTypedArray()

    /**
     * The ten names from ios_mode to the end. readSettings lets only these fall back to the
     * unprefixed key when a land_ value is missing.
     */
    val IOS_KEYS = SETTING_KEYS.drop(SETTING_KEYS.indexOf("ios_mode")).toSet()

    /**
     * An empty message removes last_fallback instead of storing "". getLastFallback returns ""
     * either way.
     */
    fun setFallback(context: Context, msg: String) {
        val prefs = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
        if (msg.isEmpty()) prefs.edit().remove("last_fallback").apply()
        else prefs.edit().putString("last_fallback", msg).apply()
    }

    fun appendStatus(context: Context, msg: String) {
        val prefs = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
        // The same message sent twice in a row adds no entry. A message that differs from the
        // previous one is recorded again, even if it appeared earlier.
        if (prefs.getString("last_status", "") == msg) return
        // Entries have the form "<epoch millis> <message>". The history comes back sorted as
        // strings, which matches time order while every timestamp has the same digit count, so
        // takeLast(20) keeps the 20 newest. Storing it as a set merges two identical entries made
        // in the same millisecond.
        val history = (getStatusHistory(context) + "${System.currentTimeMillis()} $msg").takeLast(20)
        // The status and its history entry go into one edit, so they change together.
        prefs.edit()
            .putString("last_status", msg)
            .putStringSet("status_history", history.toSet())
            .apply()
    }

    /**
     * Serializes every stored entry, not only ALL_KEYS, into JSON text. The text holds schema,
     * version and export time beside a "values" object.
     */
    fun exportSettings(context: Context): String {
        val all = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).all
        val json = JSONObject()
        json.put("schema", "duo-settings/1")
        json.put("version", 1)
        json.put("exportedAt", System.currentTimeMillis())
        // Keys are visited in sorted order, so two exports of the same preferences add values in
        // the same sequence.
        val sortedValues = all.toSortedMap().mapValues { it.value }
        json.put("values", JSONObject().apply {
            sortedValues.forEach { (k, v) ->
                when (v) {
                    // Long values are wrapped as {"$long": n} so they can be told apart from Int
                    // values, which a bare JSON number cannot show. A null becomes JSON null.
                    // Float and string-set entries, such as status_history, reach the else branch
                    // and are left out.
                    null -> put(k, JSONObject.NULL)
                    is Boolean -> put(k, v)
                    is Int -> put(k, v)
                    is Long -> put(k, JSONObject().put("\$long", v))
                    is String -> put(k, v)
                    else -> {}
                }
            }
        })
        return json.toString()
    }

    /**
     * Defaults to true when check_updates was never stored.
     */
    fun isUpdateCheckEnabled(context: Context): Boolean {
        return context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getBoolean("check_updates", true)
    }

    /**
     * saveSettings derives both show_dnd and network_only from this test.
     */
    fun isMiddleMode(mode: String) = mode == "middle"

    /**
     * Returns the text saveDump stored, which may end with its truncation marker, or "" before the
     * first dump.
     */
    fun getLastDump(context: Context): String {
        return context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getString("last_dump", "").orEmpty()
    }

    /**
     * The infix and binds tighter than !=, so this tests (value and flag) != 0. It is true when
     * any bit of flag is set in value: hasFlag(0b0110, 0b0010) is true and hasFlag(6, 1) is false.
     * A flag of 0 always gives false.
     */
    fun hasFlag(value: Int, flag: Int) = value and flag != 0

    fun getLastFallback(context: Context): String =
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getString("last_fallback", "").orEmpty()

    /**
     * Reads the unprefixed boolean hide_stock_icons, which is a different key from the
     * hidden_stock_icons list that readSettings uses. It gives false when unset.
     */
    fun isHideStockIcons(context: Context) =
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getBoolean("hide_stock_icons", false)

    /**
     * Runs the joined text back through splitCsv, so items are trimmed, de-duplicated and sorted,
     * and any item holding a comma is split. For example, ["b", " a", "b,c"] becomes "a,b,c".
     */
    fun joinCsv(items: Iterable<String>): String {
        return splitCsv(items.joinToString(",")).joinToString(",")
    }

    /**
     * Reads a global system setting, not the preferences file. Any error while reading it gives 0,
     * the same as when it was never written.
     */
    fun getLastLoad(context: Context): Long = try {
        Settings.Global.getLong(context.contentResolver, "duo_statusbar_last_load", 0L)
    } catch (_: Throwable) { 0L }

    /**
     * The only reveal durations that readSettings and saveSettings let through.
     */
    val REVEAL_STEPS_MS = intArrayOf(500, 750, 1000, 1250, 1500)

    /**
     * Returns the step with the smallest distance, taking the first one on a tie. For example, 900
     * gives 1000, 625 gives 500 (500 and 750 are both 125 away), 0 gives 500 and 5000 gives 1500.
     */
    fun nearestRevealMs(value: Int): Int =
        REVEAL_STEPS_MS.minByOrNull { kotlin.math.abs(it - value) } ?: 1000

    /**
     * null and any text outside the three modes become "middle".
     */
    fun normalizeDndMode(value: String?): String = when (value) {
        "middle", "dots", "off" -> value
        else -> "middle"
    }

    /**
     * null and any text outside the three engines become "auto".
     */
    fun normalizeEngineMode(value: String?): String = when (value) {
        "rive", "canvas", "auto" -> value
        else -> "auto"
    }

    /**
     * null and any unlisted slot become "auto".
     */
    fun normalizeMiddleSlot(value: String?): String = when (value) {
        "auto", "percent", "cell", "wifi", "charging", "clock" -> value
        else -> "auto"
    }

    /**
     * Only "dual" and "single" pass; null, "auto" and any other text become "auto".
     */
    fun normalizeSimDisplay(value: String?): String =
        if (value == "dual" || value == "single") value else "auto"

    /**
     * Only "new" passes; everything else, including null, becomes "old".
     */
    fun normalizeDesignStyle(value: String?): String = if (value == "new") "new" else "old"

    // Comma-separated list: trimmed, without empty entries, de-duplicated and sorted.
    fun splitCsv(value: String?): List<String> =
        (value ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct().sorted()

    /**
     * Defaults to false when root_allowed was never stored.
     */
    fun isRootAllowed(context: Context): Boolean {
        return context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getBoolean("root_allowed", false)
    }

    /**
     * This is the same text appendStatus compares against to skip repeats.
     */
    fun getLastStatus(context: Context): String =
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getString("last_status", "").orEmpty()

    /**
     * Returns the stored set as a new sorted list, or an empty list when no history exists.
     */
    fun getStatusHistory(context: Context): List<String> {
        val prefs = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
        val set = prefs.getStringSet("status_history", emptySet()) ?: emptySet()
        return set.sorted()
    }

    fun loadSettings(context: Context, orientation: Orientation): DuoSettings {
        val prefs = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
        return when (orientation) {
            Orientation.LANDSCAPE -> {
                // Until a landscape save has set landscape_set, landscape reads the portrait keys,
                // so both orientations show the same values. Once it is set, landscape reads land_
                // keys, and the ios keys fall back to the portrait value (iosPrefix "") where no
                // land_ copy is stored. Every orientation other than LANDSCAPE reads the
                // unprefixed keys.
                if (!prefs.getBoolean("landscape_set", false)) {
                    readSettings(prefs, "", null, emptySet())
                } else readSettings(prefs, "land_", "", IOS_KEYS)
            }
            else -> readSettings(prefs, "", null, emptySet())
        }
    }

    /**
     * Delegates to loadSettings with the orientation that Orientation.detect returns for this
     * context.
     */
    fun loadCurrentSettings(context: Context) = loadSettings(context, Orientation.detect(context))

    fun readSettings(
        p: SharedPreferences,
        prefix: String,
        iosPrefix: String?,
        iosKeys: Set<String>
    ): DuoSettings {
        // Keys in iosKeys fall back to iosPrefix while no value is stored under prefix.
        fun key(name: String): String {
            // With prefix "land_" and iosPrefix "", key("ios_mode") gives "land_ios_mode" if that
            // key is stored and "ios_mode" otherwise. A null iosPrefix, as in portrait reads,
            // always gives prefix + name. Only the ios fields below go through key(); the rest
            // read prefix + name directly.
            if (iosPrefix == null || !iosKeys.contains(name) || p.contains("$prefix$name")) return "$prefix$name"
            return "$iosPrefix$name"
        }
        val enabled = p.getBoolean("${prefix}enabled", false)
        val useRive = p.getBoolean("${prefix}use_rive", true)
        val showPercent = p.getBoolean("${prefix}show_percent", true)
        // Stored values outside 50..220 are clamped, so 300 reads as 220.
        val sizePercent = p.getInt("${prefix}size_percent", 100).coerceIn(50, 220)
        val savedOffset = p.getInt("${prefix}offset_x", 0)
        val lockRing = p.getBoolean("${prefix}lock_ring", false)
        // The -200..0 range applies only while the ring is unlocked. A stored 50 reads as 0 when
        // unlocked and as 50 when locked.
        val offsetX = if (lockRing) savedOffset else savedOffset.coerceIn(-200, 0)
        // This value is not clamped on read; saveSettings clamps it to 0..100 before storing.
        val percentHeight = p.getInt("${prefix}percent_height", 100)
        val splitIndicators = p.getBoolean("${prefix}split_indicators", false)
        val indicatorsOffsetX = p.getInt("${prefix}indicators_offset_x", 0)
        val liveApply = p.getBoolean("${prefix}live_apply", true)
        val systemClockFont = p.getBoolean("${prefix}clock_font", true)
        // A stored 900 reads as 1000, the nearest REVEAL_STEPS_MS value.
        val revealMs = nearestRevealMs(p.getInt("${prefix}reveal_ms", 1000))
        val animationsEnabled = p.getBoolean("${prefix}animations_enabled", true)
        val arrivalEnabled = p.getBoolean("${prefix}arrival_enabled", true)
        val departureEnabled = p.getBoolean("${prefix}departure_enabled", true)
        val chargingEnabled = p.getBoolean("${prefix}charging_enabled", true)
        val showChargingBolt = p.getBoolean("${prefix}show_charging_bolt", true)
        val tapAction = p.getString("${prefix}tap_action", "no_action") ?: "no_action"
        val doubleTapAction = p.getString("${prefix}double_tap_action", "no_action") ?: "no_action"
        val longPressAction = p.getString("${prefix}long_press_action", "no_action") ?: "no_action"
        // Each indicator gesture falls back to the matching main gesture when no
        // indicator-specific key is stored under this prefix, and then to "no_action". The null
        // default is what lets the fallback take effect.
        val indicatorsTapAction = p.getString("${prefix}indicators_tap_action", null)
            ?: p.getString("${prefix}tap_action", "no_action") ?: "no_action"
        val indicatorsDoubleTapAction = p.getString("${prefix}indicators_double_tap_action", null)
            ?: p.getString("${prefix}double_tap_action", "no_action") ?: "no_action"
        val indicatorsLongPressAction = p.getString("${prefix}indicators_long_press_action", null)
            ?: p.getString("${prefix}long_press_action", "no_action") ?: "no_action"
        val iconColor = p.getString("${prefix}icon_color", "auto") ?: "auto"
        val hideOtherIcons = p.getBoolean("${prefix}hide_other_icons", false)
        // Normalizes the stored list, so " b,a,,b" reads as "a,b".
        val hiddenStockIcons = joinCsv(splitCsv(p.getString("${prefix}hidden_stock_icons", "")))
        val designStyle = normalizeDesignStyle(p.getString("${prefix}design_style", "old"))
        val showInQs = p.getBoolean("${prefix}show_in_qs", true)
        val showInShade = p.getBoolean("${prefix}show_in_shade", true)
        val networkOnly = p.getBoolean("${prefix}network_only", false)
        // With no stored value, a stored network_only of true makes the default false.
        val showAirplane = p.getBoolean("${prefix}show_airplane", !networkOnly)
        // A stored dnd_mode wins after normalizing. Without one, the show_dnd boolean (defaulting
        // to !networkOnly) maps true to "middle" and false to "off", so "dots" can only come from
        // dnd_mode.
        val dndMode = p.getString("${prefix}dnd_mode", null)
            ?.let { normalizeDndMode(it) }
            ?: if (p.getBoolean("${prefix}show_dnd", !networkOnly)) "middle" else "off"
        val simChoice = p.getString("${prefix}sim_choice", "auto") ?: "auto"
        val wifiDots = p.getBoolean("${prefix}wifi_dots", false)
        // Like percentHeight, edgePadding and indicatorsOffsetX are clamped only when saved, to
        // 0..100 and -200..200.
        val edgePadding = p.getInt("${prefix}edge_padding", 100)
        // Without a stored engine_mode, the default comes from use_rive: true gives "auto" and
        // false gives "canvas". Unknown stored text becomes "auto".
        val engineMode = normalizeEngineMode(p.getString("${prefix}engine_mode", if (p.getBoolean("${prefix}use_rive", true)) "auto" else "canvas"))
        val middleSlot = normalizeMiddleSlot(p.getString("${prefix}middle_slot", "auto"))
        val showWifiGlyph = p.getBoolean("${prefix}show_wifi_glyph", true)
        val showCellDots = p.getBoolean("${prefix}show_cell_dots", true)
        // Keeps the low 8 bits, so the default 0xff has all eight set. A stored 0x1ff reads as
        // 0xff, and so does -1.
        val eventMask = p.getInt("${prefix}event_mask", 0xff) and 0xff
        val downloadProgressEnabled = p.getBoolean("${prefix}download_progress", true)
        val burnInEnabled = p.getBoolean("${prefix}burn_in", false)
        // The ios fields go through key() so landscape can borrow the portrait value until its own
        // land_ value exists. Offsets are clamped to -25..25 and scales to 50..200, both here and
        // again in saveSettings.
        val iosMode = p.getBoolean(key("ios_mode"), false)
        val iosBatteryOffset = p.getInt(key("ios_battery_offset"), 0).coerceIn(-25, 25)
        val iosBatteryScale = p.getInt(key("ios_battery_scale"), 100).coerceIn(50, 200)
        val iosWifiOffset = p.getInt(key("ios_wifi_offset"), 0).coerceIn(-25, 25)
        val iosWifiScale = p.getInt(key("ios_wifi_scale"), 100).coerceIn(50, 200)
        val iosCellOffset = p.getInt(key("ios_cell_offset"), 0).coerceIn(-25, 25)
        val iosCellScale = p.getInt(key("ios_cell_scale"), 100).coerceIn(50, 200)
        val simDisplay = normalizeSimDisplay(p.getString(key("sim_display"), "auto"))
        val iosPercentInside = p.getBoolean(key("ios_percent_inside"), false)
        // Unlike the other ios booleans, this one defaults to true.
        val hideExtras = p.getBoolean(key("hide_extras"), true)
        // The home page's flags have no land_ copy: both orientations read the same keys.
        val compactMode = p.getBoolean("compact_mode", false)
        val setupDone = p.getBoolean("setup_done", false)
        // The arguments are positional, so their order must follow the DuoSettings constructor.
        // Swapping two values of the same type would still compile.
        return DuoSettings(enabled, useRive, showPercent, sizePercent, offsetX, percentHeight,
            splitIndicators, indicatorsOffsetX, lockRing, liveApply, systemClockFont, revealMs,
            animationsEnabled, arrivalEnabled, departureEnabled, chargingEnabled, showChargingBolt,
            tapAction, doubleTapAction, longPressAction, indicatorsTapAction, indicatorsDoubleTapAction,
            indicatorsLongPressAction, iconColor, hideOtherIcons, hiddenStockIcons, designStyle,
            showInQs, showInShade, showAirplane, dndMode, simChoice, wifiDots, edgePadding,
            engineMode, middleSlot, showWifiGlyph, showCellDots, eventMask, downloadProgressEnabled, burnInEnabled,
            iosMode, iosBatteryOffset, iosBatteryScale, iosWifiOffset, iosWifiScale,
            iosCellOffset, iosCellScale, simDisplay, iosPercentInside, hideExtras, compactMode, setupDone)
    }

    /**
     * The single unprefixed revision counter, which is 0 before the first save.
     */
    fun getRevision(context: Context): Long {
        return context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getLong("revision", 0L)
    }

    fun saveSettings(context: Context, settings: DuoSettings, orientation: Orientation): Long {
        val prefs = context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
        // Each save stores the previous revision plus one, so the first save returns 1. Both
        // orientations share this counter.
        val revision = getRevision(context) + 1
        // An "auto" engine with useRive off becomes "canvas"; any other value is normalized. So
        // "rive" stays "rive" even when useRive is false, and useRive is then reset to match the
        // engine (true unless "canvas").
        val derivedEngine = if (settings.engineMode == "auto" && !settings.useRive) "canvas" else normalizeEngineMode(settings.engineMode)
        // Applies the read-side clamps plus the ones readSettings skips (percentHeight 0..100,
        // indicatorsOffsetX -200..200, edgePadding 0..100). readSettings' own clamps therefore
        // leave these saved values as they are.
        val safe = settings.copy(
            sizePercent = settings.sizePercent.coerceIn(50, 220),
            offsetX = if (settings.lockRing) settings.offsetX else settings.offsetX.coerceIn(-200, 0),
            percentHeight = settings.percentHeight.coerceIn(0, 100),
            indicatorsOffsetX = settings.indicatorsOffsetX.coerceIn(-200, 200),
            edgePadding = settings.edgePadding.coerceIn(0, 100),
            revealMs = nearestRevealMs(settings.revealMs),
            designStyle = normalizeDesignStyle(settings.designStyle),
            dndMode = normalizeDndMode(settings.dndMode),
            engineMode = derivedEngine,
            useRive = derivedEngine != "canvas",
            hiddenStockIcons = joinCsv(splitCsv(settings.hiddenStockIcons)),
            iosBatteryOffset = settings.iosBatteryOffset.coerceIn(-25, 25),
            iosBatteryScale = settings.iosBatteryScale.coerceIn(50, 200),
            iosWifiOffset = settings.iosWifiOffset.coerceIn(-25, 25),
            iosWifiScale = settings.iosWifiScale.coerceIn(50, 200),
            iosCellOffset = settings.iosCellOffset.coerceIn(-25, 25),
            iosCellScale = settings.iosCellScale.coerceIn(50, 200),
            simDisplay = normalizeSimDisplay(settings.simDisplay),
        )
        // The outer apply is Kotlin's scope function, which fills one editor. The trailing apply()
        // is SharedPreferences.Editor.apply: it commits every put to memory at once and writes to
        // disk in the background.
        prefs.edit().apply {
            // LANDSCAPE writes land_ keys; any other orientation writes the unprefixed ones.
            val p = if (orientation == Orientation.LANDSCAPE) "land_" else ""
            putBoolean("${p}enabled", safe.enabled)
            // Written from the derived engine, so use_rive and engine_mode agree when readSettings
            // uses one as the default for the other.
            putBoolean("${p}use_rive", safe.engineMode != "canvas")
            putBoolean("${p}show_percent", safe.showPercent)
            putInt("${p}size_percent", safe.sizePercent)
            putInt("${p}offset_x", safe.offsetX)
            putInt("${p}percent_height", safe.percentHeight)
            putBoolean("${p}split_indicators", safe.splitIndicators)
            putInt("${p}indicators_offset_x", safe.indicatorsOffsetX)
            putBoolean("${p}lock_ring", safe.lockRing)
            putBoolean("${p}live_apply", safe.liveApply)
            putBoolean("${p}clock_font", safe.systemClockFont)
            putInt("${p}reveal_ms", safe.revealMs)
            putBoolean("${p}animations_enabled", safe.animationsEnabled)
            putBoolean("${p}arrival_enabled", safe.arrivalEnabled)
            putBoolean("${p}departure_enabled", safe.departureEnabled)
            putBoolean("${p}charging_enabled", safe.chargingEnabled)
            putBoolean("${p}show_charging_bolt", safe.showChargingBolt)
            putString("${p}tap_action", safe.tapAction)
            putString("${p}double_tap_action", safe.doubleTapAction)
            putString("${p}long_press_action", safe.longPressAction)
            putString("${p}indicators_tap_action", safe.indicatorsTapAction)
            putString("${p}indicators_double_tap_action", safe.indicatorsDoubleTapAction)
            putString("${p}indicators_long_press_action", safe.indicatorsLongPressAction)
            putString("${p}icon_color", safe.iconColor)
            putBoolean("${p}hide_other_icons", safe.hideOtherIcons)
            putBoolean("${p}show_in_qs", safe.showInQs)
            putBoolean("${p}show_in_shade", safe.showInShade)
            // network_only is derived here, not taken from settings: it is true only when airplane
            // mode is hidden and DND is not "middle". readSettings uses it only as the default for
            // show_airplane and show_dnd.
            putBoolean("${p}network_only", !safe.showAirplane && !isMiddleMode(safe.dndMode))
            putBoolean("${p}show_airplane", safe.showAirplane)
            // show_dnd is true only for "middle", so "dots" and "off" both store false; dnd_mode
            // keeps the exact mode.
            putBoolean("${p}show_dnd", isMiddleMode(safe.dndMode))
            putString("${p}dnd_mode", safe.dndMode)
            putString("${p}sim_choice", safe.simChoice)
            putBoolean("${p}wifi_dots", safe.wifiDots)
            putInt("${p}edge_padding", safe.edgePadding)
            putString("${p}engine_mode", normalizeEngineMode(safe.engineMode))
            putString("${p}middle_slot", normalizeMiddleSlot(safe.middleSlot))
            putBoolean("${p}show_wifi_glyph", safe.showWifiGlyph)
            putBoolean("${p}show_cell_dots", safe.showCellDots)
            putInt("${p}event_mask", safe.eventMask and 0xff)
            putBoolean("${p}download_progress", safe.downloadProgressEnabled)
            putBoolean("${p}burn_in", safe.burnInEnabled)
            putString("${p}hidden_stock_icons", safe.hiddenStockIcons)
            putString("${p}design_style", normalizeDesignStyle(safe.designStyle))
            putBoolean("${p}ios_mode", safe.iosMode)
            putInt("${p}ios_battery_offset", safe.iosBatteryOffset)
            putInt("${p}ios_battery_scale", safe.iosBatteryScale)
            putInt("${p}ios_wifi_offset", safe.iosWifiOffset)
            putInt("${p}ios_wifi_scale", safe.iosWifiScale)
            putInt("${p}ios_cell_offset", safe.iosCellOffset)
            putInt("${p}ios_cell_scale", safe.iosCellScale)
            putString("${p}sim_display", normalizeSimDisplay(safe.simDisplay))
            putBoolean("${p}ios_percent_inside", safe.iosPercentInside)
            putBoolean("${p}hide_extras", safe.hideExtras)
            // compact_mode and setup_done have no prefix, so a save from either orientation
            // overwrites the shared value.
            putBoolean("compact_mode", safe.compactMode)
            putBoolean("setup_done", safe.setupDone)
            // Only landscape saves set this flag. After the first one, loadSettings reads
            // landscape from land_ keys, and nothing in this object clears the flag.
            if (orientation == Orientation.LANDSCAPE) putBoolean("landscape_set", true)
            // The revision is written in the same editor, so the counter and the values it counts
            // become visible together.
            putLong("revision", revision)
        }.apply()
        return revision
    }

    fun saveDump(context: Context, value: String) {
        var dump = value
        // The cap is 2_097_152 characters (2 × 1024 × 1024). A length above the cap means index
        // 2_097_152 exists for the surrogate check below.
        if (dump.length > 2_097_152) {
            // Do not cut a surrogate pair in half.
            val end = if (Character.isHighSurrogate(dump[2_097_151]) && Character.isLowSurrogate(dump[2_097_152])) 2_097_151 else 2_097_152
            dump = dump.substring(0, end) + "\n[truncated 2MB]"
        }
        // The time is written with the dump, so a reader waiting for a fresh dump sees both at once.
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE)
            .edit().putString("last_dump", dump).putLong("last_dump_time", System.currentTimeMillis()).apply()
    }

    /** When SystemUI last saved a dump (0 before the first). */
    fun getLastDumpTime(context: Context): Long =
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getLong("last_dump_time", 0L)
}

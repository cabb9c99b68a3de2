/*
 * Walks a status-bar view tree and turns each descendant that looks like an icon into a StockIcon
 * with a key, a readable label and a kind. Each view is named, in order of preference, by its
 * reflected slot, its resource id entry name, or its lower-cased class name, and that name is
 * matched against token tables. Repeats of the same base key get ordinals in traversal order.
 * Because find and inventorySummary rebuild the inventory on every call, a view's key depends on
 * the current tree order.
 */
package io.github.gartano.duostatusbar.hook

import android.view.View
import android.view.ViewGroup
import java.util.HashMap
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stable identity for a collected stock status-bar icon.
 *
 * Keys are slot/id/class based; repeats of the same base key get deterministic ordinals.
 */
internal object StockIconKey {

    /**
     * Rebuilds the whole inventory and matches by identity. The result is null for the root
     * itself, for ignored views and for views outside root.
     */
    fun find(root: View, view: View): StockIcon? =
        inventory(root).firstOrNull { it.view === view }

    fun inventory(root: View): List<StockIcon> {
        val out = mutableListOf<StockIcon>()
        // Counts occurrences per base key, so two views with id mobile_combo become
        // "id:mobile_combo" and "id:mobile_combo#2".
        val baseCounts = HashMap<String, Int>()

        fun walk(v: View, isRoot: Boolean) {
            // The root itself is never collected, only its descendants.
            if (!isRoot) {
                // Returning here also skips every child of an ignored view.
                if (isIgnored(v)) return
                val k = kindOf(v)
                if (k != StockIconKind.IGNORED) {
                    val baseKey = baseKey(v)
                    val ordinal = (baseCounts[baseKey] ?: 0) + 1
                    baseCounts[baseKey] = ordinal
                    out.add(StockIcon(key(baseKey, ordinal), labelOf(v), k, v))
                    return // don't descend into a matched icon
                }
            }
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) walk(v.getChildAt(i), false)
            }
        }
        // Any exception ends the walk, and the icons collected up to that point are still
        // returned.
        try { walk(root, true) } catch (_: Throwable) {}
        return out
    }

    fun keyOf(view: View, ordinal: Int = 1): String = key(baseKey(view), ordinal)

    /**
     * A slot of " Wifi " gives "slot:wifi". With no slot but an id of battery, the result is
     * "id:battery". With neither, the class name is used, such as "class:textview".
     */
    fun baseKey(view: View): String {
        val slot = slotOf(view)?.trim()?.lowercase()
        if (!slot.isNullOrEmpty()) return "slot:$slot"
        return idName(view)?.lowercase()?.let { "id:$it" } ?: "class:${className(view)}"
    }

    /**
     * Ordinal 1 yields the bare base, so keyOf with its default ordinal matches the first
     * occurrence's key.
     */
    fun key(base: String, ordinal: Int): String =
        if (ordinal > 1) "$base#$ordinal" else base

    /**
     * If any check throws, the view counts as ignored.
     */
    fun isIgnored(view: View): Boolean = runCatching {
        isDuoOwned(view) || isStatusDot(view) || isInnerSignal(view)
    }.getOrDefault(true)

    /**
     * Drops everything up to the first ':' and any "#n" suffix, so "slot:wifi#2" becomes wifi and
     * then "Wi-Fi". A key without ':' is used whole.
     */
    fun labelFor(key: String): String {
        val tail = key.substringAfter(':', key)
        val base = tail.substringBefore('#').lowercase()
        return labelForToken(base)
    }

    fun labelOf(view: View): String {
        val key = slotOf(view)?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: idName(view)?.lowercase() ?: className(view)
        return labelForToken(key)
    }

    fun kindOf(view: View): StockIconKind {
        if (isIgnored(view)) return StockIconKind.IGNORED
        // A non-blank slot alone decides the kind, even when its token maps to IGNORED.
        slotOf(view)?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }?.let { return kindOfToken(it) }

        val id = idName(view)?.lowercase()
        val cls = className(view)
        // ViewGroups whose class name marks them as a container are structure, not a replaceable icon.
        if (view is ViewGroup && isContainerName(cls)) return StockIconKind.IGNORED
        // The id token is tried first, and the class name is tried only when the id gives IGNORED.
        // Containers return IGNORED above, so inventory descends into them.
        return kindOfToken(id).takeIf { it != StockIconKind.IGNORED } ?: kindOfToken(cls)
    }

    /**
     * Builds a JSON array of at most 64 entries. Keys are trimmed and capped at 160 characters,
     * and an empty label falls back to the key.
     */
    fun inventorySummary(root: View): String {
        val rows = inventory(root).map { Triple(it.key, it.label, it.kind.name) }
        val array = JSONArray()
        val seen = HashSet<String>()
        for ((rawKey, rawLabel, rawKind) in rows) {
            if (array.length() >= 64) break
            val key = rawKey.trim().take(160)
            // seen.add is false for a key already emitted, including keys that only collide after
            // truncation.
            if (key.isEmpty() || !seen.add(key)) continue
            val label = rawLabel.trim().take(96).ifEmpty { key }
            val kind = rawKind.trim().uppercase().take(24)
            array.put(JSONObject().put("key", key).put("label", label).put("kind", kind))
        }
        return array.toString()
    }

    /** Slot tag for a view, falling back to "wifi"/"mobile" for combo icons found by id or class name. */
    internal fun slotTagOf(view: View): String? {
        // A non-null slot is returned as is, without the trimming and lower-casing that baseKey
        // applies.
        slotOf(view)?.let { return it }
        val candidates = listOfNotNull(idName(view)?.lowercase(), className(view))
        if (candidates.any { it.contains("wifi_combo") }) return "wifi"
        if (candidates.any { it.contains("mobile_combo") }) return "mobile"
        return null
    }

    /**
     * Branch order matters: battery wins over everything, and combinedstatus is checked before
     * wifi and mobile. So "mobile_signal" is CELLULAR and "clock" falls through to OTHER via
     * ICON_HINTS.
     */
    private fun kindOfToken(tok: String?): StockIconKind {
        if (tok.isNullOrBlank()) return StockIconKind.IGNORED
        return when {
            tok.contains("battery") -> StockIconKind.BATTERY
            tok.contains("combinedstatus") -> StockIconKind.COMBINED
            tok.contains("wifi") -> StockIconKind.WIFI
            tok.contains("mobile") || tok.contains("cellular") || tok.contains("signal") -> StockIconKind.CELLULAR
            ICON_HINTS.any { tok.contains(it) } -> StockIconKind.OTHER
            else -> StockIconKind.IGNORED
        }
    }

    /**
     * getSlot is tried first, then getSlotTag. A missing method or a failed call falls through to
     * the next attempt, and a non-String result becomes null through as?.
     */
    private fun slotOf(v: View): String? = try {
        v.javaClass.getMethod("getSlot").invoke(v) as? String
    } catch (_: Throwable) {
        try { v.javaClass.getMethod("getSlotTag").invoke(v) as? String } catch (_: Throwable) { null }
    }

    /**
     * Views with NO_ID, or whose id has no resource entry, give null.
     */
    private fun idName(v: View): String? = try {
        if (v.id == View.NO_ID) null else v.resources.getResourceEntryName(v.id)
    } catch (_: Throwable) { null }

    /**
     * The simple name is blank for anonymous classes, so the fully qualified name is used instead.
     */
    private fun className(v: View): String =
        v.javaClass.simpleName.ifBlank { v.javaClass.name }.lowercase().ifBlank { "view" }

    /**
     * Matches the prefix on the simple class name without regard to case.
     */
    private fun isDuoOwned(v: View): Boolean = v.javaClass.simpleName.startsWith("Duo", ignoreCase = true)

    /**
     * Both checks are exact matches against the lower-cased id or the trimmed, lower-cased slot.
     */
    private fun isInnerSignal(v: View): Boolean {
        val id = idName(v)?.lowercase()
        if (id != null && id in INNER_IDS) return true
        val slot = slotOf(v)?.trim()?.lowercase()
        return slot != null && slot in INNER_SLOTS
    }

    /** Status-bar dot and privacy dot/chip views. */
    private fun isStatusDot(v: View): Boolean {
        val id = idName(v)?.lowercase()
        if (id == "status_bar_dot" || (id?.contains("privacy_dot") == true) ||
            (id?.contains("privacy_chip") == true)) return true
        val slot = slotOf(v)?.trim()?.lowercase()
        if (slot == "status_bar_dot" || (slot?.startsWith("privacy") == true)) return true
        val cls = className(v)
        return cls.contains("statusbardot") || cls.contains("privacychip")
    }

    /**
     * Checked against lower-cased class names, so "linearlayout" matches through "layout".
     */
    private fun isContainerName(name: String): Boolean =
        name.contains("container") || name.contains("layout") || name.contains("group") ||
            name.contains("iconarea") || name.contains("strip") || name.endsWith("icons")

    /**
     * An exact table entry wins, then substring fallbacks, then prettify. "mobile_roaming" gives
     * "Cellular (roaming)", while an unlisted "cast" gives "Cast".
     */
    private fun labelForToken(token: String?): String {
        val tok = token?.trim()?.lowercase() ?: ""
        if (tok.isEmpty()) return "Status icon"
        return LABELS[tok] ?: when {
            tok.contains("battery") -> "Battery"
            tok.contains("wifi") -> "Wi-Fi"
            tok.contains("mobile") || tok.contains("cellular") || tok.contains("signal") -> "Cellular"
            tok.contains("clock") -> "Clock"
            tok.contains("alarm") -> "Alarm"
            tok.contains("volume") || tok.contains("ringer") -> "Sound"
            tok.contains("bluetooth") -> "Bluetooth"
            tok.contains("combinedstatus") -> "Battery, Wi-Fi and cellular"
            else -> prettify(tok)
        }
    }

    private fun prettify(token: String): String {
        // "rotation.lock-2" splits into rotation, lock and 2, which gives "Rotation Lock 2".
        val pretty = token.split('_', '.', '-', ':', '#').filter { it.isNotBlank() }
            .joinToString(" ") { part -> capitalizeFirst(part) }
        return if (pretty.isBlank()) "Status icon" else pretty
    }

    /** [part] with its first letter upper-cased; static for the Java dispatchers. */
    @JvmStatic fun capitalizeFirst(part: String): String =
        if (part.isNotEmpty()) part[0].uppercaseChar() + part.substring(1) else part

    // Tokens we recognise inside a slot/id/class name.
    private val ICON_HINTS = listOf(
        "statusbaricon", "statusicon", "status_bar_icon",
        "combinedstatus",
        "clock", "alarm", "volume", "ringer", "silent", "vibrate",
        "bluetooth", "dnd", "zen", "headset", "hotspot", "location",
        "microphone", "mic", "camera", "rotation", "airplane",
        "vowifi", "volte", "signal"
    )

    // Inner sub-views of the signal icons; ignored when collecting icons.
    private val INNER_IDS = setOf(
        "mobile_signal", "mobile_volte", "mobile_combo_real",
        "wifi_signal", "wifi_activity", "mobile_activity", "mobile_type"
    )
    /**
     * Slots are matched against the inner ids plus the dot and privacy names.
     */
    private val INNER_SLOTS = INNER_IDS + setOf("status_bar_dot", "privacy", "privacy_dot")

    private val LABELS = mapOf(
        "battery" to "Battery",
        "wifi" to "Wi-Fi",
        "wifi_combo" to "Wi-Fi",
        "wifi_signal" to "Wi-Fi",
        "mobile" to "Cellular",
        "mobile_combo" to "Cellular",
        "mobile_roaming" to "Cellular (roaming)",
        "mobile_signal" to "Cellular signal",
        "clock" to "Clock",
        "alarm" to "Alarm",
        "alarm_clock" to "Alarm",
        "volume" to "Sound",
        "ringer" to "Sound",
        "silent" to "Silent",
        "vibrate" to "Vibrate",
        "bluetooth" to "Bluetooth",
        "dnd" to "Do Not Disturb",
        "zen" to "Do Not Disturb",
        "location" to "Location",
        "mic" to "Microphone",
        "microphone" to "Microphone",
        "hotspot" to "Hotspot",
        "rotation_lock" to "Rotation lock",
        "airplane" to "Airplane mode",
        "vowifi" to "Wi-Fi calling",
        "volte" to "VoLTE",
        "combinedstatusview" to "Battery, Wi-Fi and cellular"
    )
}

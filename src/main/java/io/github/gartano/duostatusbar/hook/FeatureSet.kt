/*
 * Resolves module settings and an optional owner override into a FeatureSet. The FeatureSet
 * records which bar owner runs (Duo, iOS or none), the renderer, the enabled Duo features and the
 * shared hooks. featureSetFor decides this through a fixed precedence chain. monitorActions and
 * monitorActionsForRuntime turn the Duo features into the broadcast actions to listen for.
 * featureLogLine renders the whole set as a single log line.
 */
package io.github.gartano.duostatusbar.hook

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import app.settings2.DuoPrefs

/**
 * Immutable snapshot. The runtime flags are derived from owner on each read, so exactly one of
 * them is true for DUO or IOS and neither is true for NONE.
 */
data class FeatureSet(
    val owner: BarOwner,
    val renderer: DuoRenderer,
    val duo: Set<DuoFeature>,
    val shared: Set<SharedHook>,
) {
    val duoRuntime: Boolean get() = owner == BarOwner.DUO
    val iosRuntime: Boolean get() = owner == BarOwner.IOS

    fun has(feature: DuoFeature): Boolean = feature in duo

    /**
     * Clears owner, renderer and Duo features but keeps shared as it was, so shared hooks outlive
     * a stop.
     */
    fun stopped(): FeatureSet =
        copy(
            owner = BarOwner.NONE,
            renderer = DuoRenderer.NONE,
            duo = emptySet(),
        )
}

const val ACTION_DOWNLOAD = "io.github.gartano.duostatusbar.action.DOWNLOAD"
private const val ACTION_ANY_DATA_STATE = "android.intent.action.ANY_DATA_STATE"
private const val NO_ACTION = "no_action"

/**
 * Every FeatureSet built in featureSetFor carries all shared hooks, whatever the owner.
 */
private val ALL_SHARED: Set<SharedHook> = SharedHook.entries.toSet()

/**
 * Precedence runs override first, then the iOS guard, then the enabled flag. An override of 1
 * therefore yields a DUO set even when settings.enabled is false or iOS mode is on.
 */
fun featureSetFor(settings: ModuleSettings?, ownerOverride: Int?, rawIosMode: Boolean, duoRuntime: Boolean): FeatureSet {
    // A null settings object falls back to the defaults rather than failing.
    val s = settings ?: ModuleSettings.DEFAULT
    
    // Override 0 turns the bar off; 2 forces the Rive renderer, any other value Canvas.
    if (ownerOverride == 0) {
        return FeatureSet(BarOwner.NONE, DuoRenderer.NONE, emptySet(), ALL_SHARED)
    }
    
    if (ownerOverride != null) {
        val renderer = if (ownerOverride == 2) DuoRenderer.RIVE else DuoRenderer.CANVAS
        return FeatureSet(BarOwner.DUO, renderer, duoFeatures(s), ALL_SHARED)
    }

    if (IosGuard.active(s.iosMode, null, rawIosMode)) {
        return FeatureSet(BarOwner.IOS, DuoRenderer.NONE, emptySet(), ALL_SHARED)
    }
    
    if (!s.enabled) {
        return FeatureSet(BarOwner.NONE, DuoRenderer.NONE, emptySet(), ALL_SHARED)
    }
    
    // Rive needs both conditions. For example, engineMode "canvas" with useRive true still gives
    // CANVAS.
    val renderer = if (s.engineMode != "canvas" && s.useRive) DuoRenderer.RIVE else DuoRenderer.CANVAS
    return FeatureSet(BarOwner.DUO, renderer, duoFeatures(s), ALL_SHARED)
}

fun shouldCreateDuoHost(features: FeatureSet): Boolean = features.duoRuntime

fun keepShadeLayoutListener(features: FeatureSet): Boolean = features.owner != BarOwner.NONE

/**
 * Non-Duo owners listen to nothing. The linked set drops duplicates, and the final sort makes the
 * list depend only on which actions are present, not on the order they were added.
 */
fun monitorActions(features: FeatureSet): List<String> {
    if (features.owner != BarOwner.DUO) return emptyList()
    val f = features.duo
    val actions = linkedSetOf<String>()
    
    actions += Intent.ACTION_BATTERY_CHANGED
    actions += PowerManager.ACTION_POWER_SAVE_MODE_CHANGED
    actions += Intent.ACTION_SCREEN_OFF
    actions += Intent.ACTION_SCREEN_ON
    actions += Intent.ACTION_CONFIGURATION_CHANGED
    actions += Intent.ACTION_TIME_CHANGED
    actions += Intent.ACTION_TIMEZONE_CHANGED
    actions += Intent.ACTION_LOCALE_CHANGED
    
    // The minute tick is only needed for the clock font or burn-in. Without either feature, no
    // per-minute broadcast is registered.
    if (DuoFeature.CLOCK_FONT in f || DuoFeature.BURN_IN in f) {
        actions += Intent.ACTION_TIME_TICK
    }
    if (DuoFeature.DOWNLOAD in f) {
        actions += ACTION_DOWNLOAD
    }
    if (DuoFeature.EVENT_ALARM in f) {
        actions += AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED
    }
    if (DuoFeature.EVENT_CALL in f) {
        actions += TelephonyManager.ACTION_PHONE_STATE_CHANGED
    }
    if (DuoFeature.EVENT_UNLOCK in f) {
        actions += Intent.ACTION_USER_PRESENT
    }
    // Airplane mode changes matter to both the airplane glyph and the Wi-Fi dots, so either
    // feature adds this action.
    if (DuoFeature.AIRPLANE in f || DuoFeature.WIFI_DOTS in f) {
        actions += Intent.ACTION_AIRPLANE_MODE_CHANGED
    }
    if (DuoFeature.DND in f) {
        actions += NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED
        actions += AudioManager.RINGER_MODE_CHANGED_ACTION
    }
    val wifi = DuoFeature.WIFI_DOTS in f || DuoFeature.WIFI_GLYPH in f
    val cell = DuoFeature.CELL_DOTS in f
    if (wifi) {
        actions += WifiManager.RSSI_CHANGED_ACTION
        actions += WifiManager.WIFI_STATE_CHANGED_ACTION
    }
    // Connectivity change is shared by Wi-Fi and cell features and is added once even when both
    // are on.
    if (wifi || cell) {
        actions += "android.net.conn.CONNECTIVITY_CHANGE"
    }
    if (cell) {
        actions += Intent.ACTION_SERVICE_STATE
        actions += ACTION_ANY_DATA_STATE
    }
    return actions.sorted()
}

/**
 * An empty list is returned unchanged. When duoRuntime is true, the time tick is removed, so a set
 * with CLOCK_FONT loses ACTION_TIME_TICK but keeps the other actions in sorted order.
 */
fun monitorActionsForRuntime(features: FeatureSet, duoRuntime: Boolean): List<String> {
    val actions = monitorActions(features)
    if (actions.isEmpty() || !duoRuntime) return actions
    return (actions - Intent.ACTION_TIME_TICK).distinct().sorted()
}

private fun duoFeatures(settings: ModuleSettings): Set<DuoFeature> = buildSet {
    // The ring is unconditional, so any Duo set holds at least RING.
    add(DuoFeature.RING)
    if (settings.showPercent) add(DuoFeature.PERCENT)
    if (settings.splitIndicators) add(DuoFeature.SPLIT)
    if (settings.lockRing) add(DuoFeature.LOCK_RING)
    if (settings.systemClockFont) add(DuoFeature.CLOCK_FONT)
    if (settings.animationsEnabled) add(DuoFeature.ANIMATIONS)
    if (settings.arrivalEnabled) add(DuoFeature.ARRIVAL)
    if (settings.departureEnabled) add(DuoFeature.DEPARTURE)
    if (settings.chargingEnabled) add(DuoFeature.CHARGING_MOTION)
    if (settings.showChargingBolt) add(DuoFeature.CHARGING_BOLT)
    if (hasRingGesture(settings)) add(DuoFeature.RING_GESTURES)
    if (hasIndicatorGesture(settings)) add(DuoFeature.INDICATOR_GESTURES)
    if (settings.showInQs) add(DuoFeature.QS_SURFACE)
    if (settings.showInShade) add(DuoFeature.SHADE_SURFACE)
    if (settings.hideOtherIcons) add(DuoFeature.HIDE_OTHER)
    // Hidden keys count only when the stored CSV splits into at least one entry.
    if (DuoPrefs.splitCsv(settings.hiddenStockIcons).isNotEmpty()) add(DuoFeature.HIDDEN_KEYS)
    if (settings.wifiDots) add(DuoFeature.WIFI_DOTS)
    if (settings.showWifiGlyph) add(DuoFeature.WIFI_GLYPH)
    if (settings.showCellDots) add(DuoFeature.CELL_DOTS)
    if (settings.showAirplane) add(DuoFeature.AIRPLANE)
    if (settings.dndMode != "off") add(DuoFeature.DND)
    if (settings.downloadProgressEnabled) add(DuoFeature.DOWNLOAD)
    if (settings.burnInEnabled) add(DuoFeature.BURN_IN)
    // Each event feature is tied to its own eventMask flag value: 1 alarm, 2 flashlight, 4
    // screenshot, 64 unlock and 128 call.
    if (DuoPrefs.hasFlag(settings.eventMask, 1)) add(DuoFeature.EVENT_ALARM)
    if (DuoPrefs.hasFlag(settings.eventMask, 2)) add(DuoFeature.EVENT_FLASHLIGHT)
    if (DuoPrefs.hasFlag(settings.eventMask, 4)) add(DuoFeature.EVENT_SCREENSHOT)
    if (DuoPrefs.hasFlag(settings.eventMask, 64)) add(DuoFeature.EVENT_UNLOCK)
    if (DuoPrefs.hasFlag(settings.eventMask, 128)) add(DuoFeature.EVENT_CALL)
}

/**
 * A gesture is configured as soon as any one of tap, double tap or long press is set to something
 * other than "no_action".
 */
private fun hasRingGesture(settings: ModuleSettings): Boolean {
    return settings.tapAction != NO_ACTION
            || settings.doubleTapAction != NO_ACTION
            || settings.longPressAction != NO_ACTION
}

private fun hasIndicatorGesture(settings: ModuleSettings): Boolean {
    return settings.indicatorsTapAction != NO_ACTION
            || settings.indicatorsDoubleTapAction != NO_ACTION
            || settings.indicatorsLongPressAction != NO_ACTION
}

/**
 * Tags are sorted before joining, so the line is stable across set orderings. For example, a null
 * override prints "override=none", and an empty Duo set prints "active=" with nothing after it.
 */
fun featureLogLine(features: FeatureSet, stage: Int, revision: Long, ownerOverride: Int?): String {
    val names = features.duo.map { it.tag }.sorted().joinToString(",")
    val sharedNames = features.shared.map { it.tag }.sorted().joinToString(",")
    val overrideText = ownerOverride?.toString() ?: "none"
    return "features: owner=${features.owner.tag} renderer=${features.renderer.tag} stage=$stage " +
            "override=$overrideText rev=$revision active=$names shared=$sharedNames"
}

/**
 * Returns exactly the log line text for the same arguments.
 */
fun featureStatus(features: FeatureSet, stage: Int, revision: Long, ownerOverride: Int?): String =
    featureLogLine(features, stage, revision, ownerOverride)

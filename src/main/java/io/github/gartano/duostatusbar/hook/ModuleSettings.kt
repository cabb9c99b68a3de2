/*
 * Holds the module's whole configuration as one immutable value, with two derived views and a
 * shared default instance. The derived DND flag passes dndMode to DuoPrefs.isMiddleMode. The iOS
 * icon transform picks the offset and scale pair for one icon kind and forwards them, together
 * with a caller-supplied factor, to iosUserTransform. Because it is a data class, equality
 * compares every field, including revision, so two otherwise identical settings with different
 * revisions are unequal.
 */
package io.github.gartano.duostatusbar.hook

import app.settings2.DuoPrefs
import io.github.gartano.duostatusbar.hook.IosUserTransformKt.iosUserTransform

/**
 * Parameters up to edgePadding have no default and must be passed by every caller. Those from
 * engineMode onward may be omitted. Copying with copy() keeps all unnamed fields unchanged.
 */
data class ModuleSettings(
    val enabled: Boolean,
    val useRive: Boolean,
    val showPercent: Boolean,
    val sizePercent: Int,
    val offsetX: Int,
    val liveApply: Boolean,
    val systemClockFont: Boolean,
    val revealMs: Int,
    val revision: Long,
    val tapAction: String,
    val doubleTapAction: String,
    val longPressAction: String,
    val indicatorsTapAction: String,
    val indicatorsDoubleTapAction: String,
    val indicatorsLongPressAction: String,
    val animationsEnabled: Boolean,
    val arrivalEnabled: Boolean,
    val departureEnabled: Boolean,
    val chargingEnabled: Boolean,
    val showChargingBolt: Boolean,
    val iconColor: String,
    val hideOtherIcons: Boolean,
    val showInQs: Boolean,
    val showInShade: Boolean,
    val showAirplane: Boolean,
    val dndMode: String,
    val simChoice: String,
    val percentHeight: Int,
    val splitIndicators: Boolean,
    val indicatorsOffsetX: Int,
    val lockRing: Boolean,
    val wifiDots: Boolean,
    val edgePadding: Int,
    val engineMode: String = "auto",
    val middleSlot: String = "auto",
    val showWifiGlyph: Boolean = true,
    val showCellDots: Boolean = true,
    val eventMask: Int = 255,
    val downloadProgressEnabled: Boolean = true,
    val burnInEnabled: Boolean = false,
    val hiddenStockIcons: String = "",
    val designStyle: String = "old",
    val iosMode: Boolean = false,
    val iosBatteryOffset: Int = 0,
    val iosBatteryScale: Int = 100,
    val iosWifiOffset: Int = 0,
    val iosWifiScale: Int = 100,
    val iosCellOffset: Int = 0,
    val iosCellScale: Int = 100,
    val simDisplay: String = "auto",
    val iosPercentInside: Boolean = false,
    val hideExtras: Boolean = true,
) {
    /** Whether the DND indicator is shown for the current [dndMode]. */
    val showDnd: Boolean get() = DuoPrefs.isMiddleMode(dndMode)

    /** User's iOS icon transform for [kind], built from that icon's offset and scale and [factor]. */
    fun iosTransform(kind: IosIconKind, factor: Float): IosUserTransform =
        when (kind) {
            // The when is used as an expression with no else branch, so it compiles only while it
            // covers every IosIconKind. A new kind needs its own branch here. With the default
            // values, the battery branch calls iosUserTransform(0, 100, factor).
            IosIconKind.BATTERY -> iosUserTransform(iosBatteryOffset, iosBatteryScale, factor)
            // The Wi-Fi icon reads only its own pair of fields, so changing the battery or cell
            // values never affects it.
            IosIconKind.WIFI    -> iosUserTransform(iosWifiOffset, iosWifiScale, factor)
            IosIconKind.CELL    -> iosUserTransform(iosCellOffset, iosCellScale, factor)
        }
    // DEFAULT sets every field explicitly, including the ones with constructor defaults. Editing a
    // constructor default therefore does not change DEFAULT, and the two must be kept in step by
    // hand.
    companion object {
        /**
         * The module starts disabled (enabled = false), and every gesture action is "no_action".
         * DEFAULT's DND setting comes from dndMode = "middle", read through showDnd.
         */
        val DEFAULT = ModuleSettings(
            enabled = false,
            useRive = true,
            showPercent = true,
            sizePercent = 100,
            offsetX = 0,
            liveApply = true,
            systemClockFont = true,
            revealMs = 1000,
            revision = 0L,
            tapAction = "no_action",
            doubleTapAction = "no_action",
            longPressAction = "no_action",
            indicatorsTapAction = "no_action",
            indicatorsDoubleTapAction = "no_action",
            indicatorsLongPressAction = "no_action",
            animationsEnabled = true,
            arrivalEnabled = true,
            departureEnabled = true,
            chargingEnabled = true,
            showChargingBolt = true,
            iconColor = "auto",
            hideOtherIcons = false,
            showInQs = true,
            showInShade = true,
            showAirplane = true,
            dndMode = "middle",
            simChoice = "auto",
            percentHeight = 100,
            splitIndicators = false,
            indicatorsOffsetX = 0,
            lockRing = false,
            wifiDots = false,
            edgePadding = 100,
            engineMode = "auto",
            middleSlot = "auto",
            showWifiGlyph = true,
            showCellDots = true,
            eventMask = 255,
            downloadProgressEnabled = true,
            burnInEnabled = false,
            hiddenStockIcons = "",
            designStyle = "old",
            iosMode = false,
            iosBatteryOffset = 0,
            iosBatteryScale = 100,
            iosWifiOffset = 0,
            iosWifiScale = 100,
            iosCellOffset = 0,
            iosCellScale = 100,
            simDisplay = "auto",
            iosPercentInside = false,
            hideExtras = true,
        )
    }
}

/*
 * Gathers every settings value into one immutable record built from positional constructor
 * parameters. Since all fields are vals, changing any setting means building a new instance, for
 * example with the generated copy().
 */
package app.settings2

/**
 * As a data class, equals and hashCode compare all fields, so instances differ when any one
 * setting differs. Many neighbouring parameters share a type, so moving one changes which value a
 * positional caller or componentN destructuring receives, without a compile error.
 */
data class DuoSettings(
    val enabled: Boolean, val useRive: Boolean, val showPercent: Boolean,
    val sizePercent: Int, val offsetX: Int, val percentHeight: Int,
    val splitIndicators: Boolean, val indicatorsOffsetX: Int,
    val lockRing: Boolean, val liveApply: Boolean, val systemClockFont: Boolean, val revealMs: Int,
    val animationsEnabled: Boolean, val arrivalEnabled: Boolean,
    val departureEnabled: Boolean, val chargingEnabled: Boolean,
    val showChargingBolt: Boolean,
    val tapAction: String, val doubleTapAction: String, val longPressAction: String,
    val indicatorsTapAction: String, val indicatorsDoubleTapAction: String,
    val indicatorsLongPressAction: String, val iconColor: String,
    val hideOtherIcons: Boolean, val hiddenStockIcons: String, val designStyle: String, val showInQs: Boolean, val showInShade: Boolean, val showAirplane: Boolean,
        val dndMode: String, val simChoice: String,
    val wifiDots: Boolean, val edgePadding: Int, val engineMode: String,
    val middleSlot: String, val showWifiGlyph: Boolean, val showCellDots: Boolean,
    val eventMask: Int, val downloadProgressEnabled: Boolean, val burnInEnabled: Boolean,
    val iosMode: Boolean, val iosBatteryOffset: Int, val iosBatteryScale: Int,
    val iosWifiOffset: Int, val iosWifiScale: Int, val iosCellOffset: Int, val iosCellScale: Int,
    val simDisplay: String, val iosPercentInside: Boolean, val hideExtras: Boolean,
    // App-side flags of the home page, kept once for both orientations.
    val compactMode: Boolean, val setupDone: Boolean,
)

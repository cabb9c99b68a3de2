package io.github.gartano.duostatusbar.hook

/**
 * The complete, drawable description of one [IosPart]: which role it plays and what its
 * iOS glyph should paint.
 *
 * The part-specific fields are only meaningful for the matching [part]; they carry neutral
 * defaults otherwise.
 */
internal data class IosVisual(
    /** Which iOS part this recipe draws. */
    val part: IosPart,

    /** Whether this part is drawn at all. */
    val visible: Boolean = true,

    /** Foreground tint, packed ARGB `Int`. */
    val tint: Int = 0,

    /** Battery level. Meaningful for [IosPart.BATTERY] only. */
    val batteryLevel: Float = 0f,

    /** Battery state. Meaningful for [IosPart.BATTERY] only. */
    val batteryState: IosBatteryState = IosBatteryState.NORMAL,

    /** Battery fill colour, ARGB `Int`. Meaningful for [IosPart.BATTERY] only. */
    val batteryFillColor: Int = 0,

    /** Battery charging-bolt opacity. Meaningful for [IosPart.BATTERY] only. */
    val boltAlpha: Float = 0f,

    /** Wi-Fi signal level. Meaningful for [IosPart.WIFI]. */
    val wifiLevel: Float = 0f,

    /** Wi-Fi slot content. */
    val wifiSlot: IosWifiSlot = IosWifiSlot.Wifi,

    /** Cellular presentation; meaningful for [IosPart.CELL]. */
    val cellMode: IosCellMode = IosCellMode.SINGLE,

    /** Cellular role; meaningful for [IosPart.CELL]. */
    val cellRole: IosCellRole = IosCellRole.DATA,

    /** Cellular signal bars. */
    val cellBars: Float = 0f,

    /** Cellular activity dots. */
    val cellDots: Float = 0f,

    /** User scale and translation applied around the complete recipe. */
    val userTransform: IosUserTransform = IosUserTransform.IDENTITY,
    val percentInside: Boolean = false,
)

package io.github.gartano.duostatusbar.hook

/**
 * Maps battery and SIM settings to the iOS-style states and colours the renderers
 * switch on.
 */
object IosMapping {

    // iOS battery palette.
    const val COLOR_LOW = 0xFFFF3B30.toInt()
    const val COLOR_SAVER = 0xFFFFCC00.toInt()
    const val COLOR_CHARGING = 0xFF34C759.toInt()
    const val COLOR_PLUGGED_NOT_CHARGING = 0xFF8E8E93.toInt()

    const val FALLBACK_LOW_THRESHOLD = 20

    /** Uses the low-battery threshold when it lies in 0..100; otherwise falls back to 20. */
    fun lowThreshold(raw: Int?): LowThreshold {
        val t = raw
        // Null and anything outside 0..100 fall back, so -1 or 150 both give 20 with fallback =
        // true, while 0 and 100 are kept.
        return if (t == null || t !in 0..100) {
            LowThreshold(FALLBACK_LOW_THRESHOLD, fallback = true)
        } else {
            LowThreshold(t, fallback = false)
        }
    }

    /** Ordered battery state — drives both the colour and the fill-bolt overlay. */
    fun batteryState(
        level: Int, lowLevel: Int, isSaver: Boolean, isCharging: Boolean, chargePlugType: Int,
    ): IosBatteryState = when {
        // First match wins, so plug type 4 reports PLUGGED_NOT_CHARGING even with saver on, and
        // any charging state hides LOW.
        isCharging && chargePlugType == 4 -> IosBatteryState.PLUGGED_NOT_CHARGING
        isCharging && isSaver -> IosBatteryState.CHARGING_SAVER
        isCharging -> IosBatteryState.CHARGING
        isSaver -> IosBatteryState.SAVER
        // Inclusive, so with lowLevel 20 a level of exactly 20 is LOW.
        level <= lowLevel -> IosBatteryState.LOW
        else -> IosBatteryState.NORMAL
    }

    /** Builds the battery visual: normal state keeps the tint, other states use the iOS palette. */
    internal fun battery(
        level: Int, lowLevel: Int, isSaver: Boolean, isCharging: Boolean, chargePlugType: Int,
        normalColor: Int, outlined: Boolean = false,
    ): IosVisual {
        val state = batteryState(level, lowLevel, isSaver, isCharging, chargePlugType)
        val color = when (state) {
            IosBatteryState.NORMAL -> normalColor
            IosBatteryState.LOW -> COLOR_LOW
            IosBatteryState.SAVER, IosBatteryState.CHARGING_SAVER -> COLOR_SAVER
            IosBatteryState.CHARGING -> COLOR_CHARGING
            IosBatteryState.PLUGGED_NOT_CHARGING -> COLOR_PLUGGED_NOT_CHARGING
        }
        // The bolt shows for every charging state, including plugged-not-charging; SAVER and LOW
        // alone never show it.
        val bolt = state == IosBatteryState.CHARGING_SAVER ||
            state == IosBatteryState.CHARGING ||
            state == IosBatteryState.PLUGGED_NOT_CHARGING
        val boltAlpha = if (bolt) 1f else 0f
        // The tint stays normalColor in every state, and the fill is clamped, so level 130 gives
        // 1.0 and -5 gives 0.0.
        return IosVisual(
            part = IosPart.BATTERY,
            visible = true,
            tint = normalColor,
            batteryLevel = level.coerceIn(0, 100) / 100f,
            batteryState = state,
            batteryFillColor = color,
            boltAlpha = boltAlpha,
            percentInside = outlined,
        )
    }

    /**
     * Parse `auto|single|dual`: `single`/`dual` force the matching SIM layout,
     * anything else is `auto`.
     */
    fun simDisplay(raw: String): IosSimDisplay = when (raw.trim().lowercase()) {
        "single" -> IosSimDisplay.SINGLE
        "dual" -> IosSimDisplay.DUAL
        else -> IosSimDisplay.AUTO
    }

    data class LowThreshold(val value: Int, val fallback: Boolean)
}

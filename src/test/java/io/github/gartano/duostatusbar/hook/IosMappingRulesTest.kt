/*
 * Checks IosMapping's pure mapping rules. These cover battery inputs to state, fill colour, bolt
 * and clamped level; the low threshold and SIM display fallbacks; and the clamps in
 * iosUserTransform.
 */
package io.github.gartano.duostatusbar.hook

import org.junit.Assert.assertEquals
import org.junit.Test

/** iOS mode rules: battery state to visual, low threshold, SIM display, user offset/scale clamps. */
class IosMappingRulesTest {
    private val tint = 0xFFFFFFFF.toInt()

    /**
     * Fixes the low threshold at 20 and outlined on. Status 2 and 4 are Android's BatteryManager
     * charging and not-charging codes.
     */
    private fun visual(level: Int, saver: Boolean = false, charging: Boolean = false, status: Int = 2) =
        IosMapping.battery(level, 20, saver, charging, status, tint, outlined = true)

    /**
     * Level 20 at threshold 20 is already LOW. Saver outranks low, and charging outranks low.
     * Charging with saver keeps the saver colour. Status 4 gives PLUGGED_NOT_CHARGING, with the
     * bolt still shown.
     */
    @Test
    fun batteryStateChoosesColourBoltAndClampedFill() {
        // (level, saver, charging, status) -> state, fill colour, bolt
        val cases = listOf(
            visual(50) to Triple(IosBatteryState.NORMAL, tint, 0f),
            visual(20) to Triple(IosBatteryState.LOW, IosMapping.COLOR_LOW, 0f),
            visual(10, saver = true) to Triple(IosBatteryState.SAVER, IosMapping.COLOR_SAVER, 0f),
            visual(10, charging = true) to Triple(IosBatteryState.CHARGING, IosMapping.COLOR_CHARGING, 1f),
            visual(60, saver = true, charging = true) to
                Triple(IosBatteryState.CHARGING_SAVER, IosMapping.COLOR_SAVER, 1f),
            visual(60, saver = true, charging = true, status = 4) to
                Triple(IosBatteryState.PLUGGED_NOT_CHARGING, IosMapping.COLOR_PLUGGED_NOT_CHARGING, 1f),
        )
        for ((v, expected) in cases) {
            assertEquals(expected, Triple(v.batteryState, v.batteryFillColor, v.boltAlpha))
            assertEquals(tint, v.tint)
            assertEquals(true, v.percentInside)
        }
        // The level is divided by 100 and clamped to 0..1, so 130 gives 1 and -5 gives 0.
        assertEquals(0.5f, visual(50).batteryLevel)
        assertEquals(1f, visual(130).batteryLevel)
        assertEquals(0f, visual(-5).batteryLevel)
    }

    @Test
    fun lowThresholdAndSimDisplayFallBack() {
        // null or an out-of-range 101 falls back to 20 and reports the fallback; 0 is taken as
        // given.
        assertEquals(IosMapping.LowThreshold(20, fallback = true), IosMapping.lowThreshold(null))
        assertEquals(IosMapping.LowThreshold(20, fallback = true), IosMapping.lowThreshold(101))
        assertEquals(IosMapping.LowThreshold(0, fallback = false), IosMapping.lowThreshold(0))
        // Input is trimmed and matched ignoring case; an unrecognised word gives AUTO.
        assertEquals(IosSimDisplay.DUAL, IosMapping.simDisplay(" Dual "))
        assertEquals(IosSimDisplay.AUTO, IosMapping.simDisplay("both"))
    }

    @Test
    fun userTransformClampsOffsetScaleAndSlot() {
        // A scale of 300 gives 2, 10 gives 0.5 and 150 gives 1.5. Offset 40 against 80 gives 20,
        // and -40 against 100 gives -25, a quarter of the third value. With a negative third
        // value, 10 becomes 0.
        assertEquals(IosUserTransform(20f, 2f), IosUserTransformKt.iosUserTransform(40, 300, 80f))
        assertEquals(IosUserTransform(-25f, 0.5f), IosUserTransformKt.iosUserTransform(-40, 10, 100f))
        assertEquals(IosUserTransform(0f, 1.5f), IosUserTransformKt.iosUserTransform(10, 150, -5f))
    }
}

/*
 * Checks SignalMapping's conversions from cell and Wi-Fi levels to dots, and the proof check on a
 * CellSample. It also checks which SIM selectCell picks and when it falls back, and which icon
 * middleMode puts in the middle slot.
 */
package io.github.gartano.duostatusbar.hook

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Signal level → dots for the Duo element and the iOS glyphs, SIM pick and middle-slot pick. */
class SignalMappingTest {
    @Test
    fun cellLevelMapsToDotsNearestWithFiveBarTable() {
        // Four levels scale linearly. Five levels use a table where levels 0 and 1 both give 1
        // dot.
        assertEquals(3, SignalMapping.cellDots(2, 4)) // 3 of 4 bars, linear
        assertEquals(listOf(1, 1, 2, 3, 4), (0..4).map { SignalMapping.cellDots(it, 5) })
        assertEquals(4, SignalMapping.cellDots(9, 5)) // past the top clamps
        // Out of service or a negative level gives 0 dots.
        assertEquals(0, SignalMapping.cellDots(3, 5, inService = false))
        assertEquals(0, SignalMapping.cellDots(-1, 5))
    }

    @Test
    fun iosDotsRoundUpWhereCellDotsRoundToNearest() {
        // Level 1 of 5 rounds up to 2 iOS dots but to 1 cell dot.
        assertEquals(2, SignalMapping.iosDots(1, 5))
        assertEquals(1, SignalMapping.cellDots(1, 5))
        assertEquals(0, SignalMapping.iosDots(1, 5, inService = false))
    }

    @Test
    fun wifiLevelMapsToThreeDots() {
        // Five Wi-Fi levels fold into three dots, with the top two both at 3.
        assertEquals(listOf(0, 1, 2, 3, 3), (0..4).map { SignalMapping.wifiDotsForCalc5(it) })
    }

    @Test
    fun cellSampleIsProvenAgainstItsMaxIndex() {
        val sample = CellSample(0, 1, raw = 2, count = 5, maxIndex = 4, rat = "lte", dbm = -90,
            metric = "rsrp", dots = 3, src = "per-sub", airplane = false)
        // Raw 2 with maxIndex 4 accepts 3 dots and rejects 2. cellDots gives 3 for level 2 of 4,
        // while the five-bar table gives 2.
        assertTrue(SignalMapping.cellSampleDotsProven(sample))
        assertFalse(SignalMapping.cellSampleDotsProven(sample.copy(dots = 2)))
    }

    @Test
    fun chosenSimFallsBackToDefaultDots() {
        val sim2 = CellSample(1, 7, 1, 5, 4, "lte", -100, "rsrp", 2, "unavailable", false)
        // The chosen SIM's sample is "unavailable", so the third argument 4 becomes the dots,
        // keeping slot 1 and sub 7. A name with no sample falls back with -1 ids. An empty name
        // uses the default, with the fourth argument 3.
        assertEquals(CellSelection(4, 1, 7, "fallback", true), SignalMapping.selectCell("sim2", listOf(sim2), 4, 3))
        assertEquals(CellSelection(4, -1, -1, "fallback", true), SignalMapping.selectCell("sim1", listOf(sim2), 4, 3))
        assertEquals(CellSelection(4, -1, 3, "default", false), SignalMapping.selectCell("", listOf(sim2), 4, 3))
    }

    @Test
    fun middleSlotShowsAirplaneThenDndOnlyWhenDndShown() {
        // Airplane outranks DND, and DND needs showDnd or Wi-Fi shows instead. With neither on,
        // network shows when asked and hotspot is off.
        assertEquals(SignalMapping.MIDDLE_AIRPLANE, SignalMapping.middleMode(airOn = true, dndOn = true))
        assertEquals(SignalMapping.MIDDLE_DND, SignalMapping.middleMode(airOn = false, dndOn = true))
        assertEquals(SignalMapping.MIDDLE_WIFI, SignalMapping.middleMode(airOn = false, dndOn = true, showDnd = false))
        assertEquals(SignalMapping.MIDDLE_NETWORK,
            SignalMapping.middleMode(airOn = false, dndOn = false, showNetwork = true, showHotspot = false))
    }
}

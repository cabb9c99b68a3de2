/*
 * Checks the pure rules behind the element: DuoMapping's clamping and middle-slot choice, DuoPart
 * splitting a visual into ring and indicators, DuoBinder writing to a Rive ViewModelInstance and
 * counting the properties it could not set, and the mapping of torch dispatches to
 * FlashlightState.
 */
package io.github.gartano.duostatusbar.hook

import app.rive.runtime.kotlin.core.ViewModelInstance
import io.github.gartano.duostatusbar.hook.events.FlashlightState
import io.github.gartano.duostatusbar.hook.events.flashlightStateFromDispatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the element rests on: the state mapping, parts, the Rive binding and torch dispatches. */
class DuoElementRulesTest {
    @Test
    fun mappingClampsAndPicksTheMiddle() {
        // Level 140 is clamped to 100 and shown as "100", an RSSI of 9 gives 3 wifi dots, and with
        // both airplane and dnd set the middle shows airplane mode.
        val v = DuoMapping.visual(level = 140, rssi = 9, airplane = true, dnd = true, clockStyle = "clock")
        assertEquals(listOf(100, 3), listOf(v.level, v.wifiDots))
        assertEquals("100", v.percentText)
        assertEquals(SignalMapping.MIDDLE_AIRPLANE, v.middleMode)
        // A clock without its text falls back to the glyph.
        assertEquals("auto", v.middleStyle)
        // With wifi off, the middle falls back to the network mode.
        assertEquals(SignalMapping.MIDDLE_NETWORK, DuoMapping.visual(wifi = false).middleMode)
    }

    @Test
    fun partsSplitTheVisual() {
        val v = DuoMapping.visual()
        assertFalse(DuoPart.RING.apply(v).showIndicators)
        assertFalse(DuoPart.INDICATORS.apply(v).showRing)
        // FULL returns the visual equal to the one it was given.
        assertEquals(v, DuoPart.FULL.apply(v))
    }

    @Test
    fun bindingWritesEveryPropertyAndCountsTheMissing() {
        val v = DuoMapping.visual(level = 57)
        // With no view model, all 21 properties count as missing; with a view model named "Duo",
        // none do, and level is written as a float and percentText as a string.
        assertEquals(21, DuoBinder.bind(null, null).apply(v))
        val vm = ViewModelInstance("Duo")
        assertEquals(0, DuoBinder.bind(vm, null).apply(v))
        assertEquals(listOf(57f, "57"), listOf(vm.values["level"], vm.values["percentText"]))
    }

    @Test
    fun torchDispatchesMapToStates() {
        assertEquals(FlashlightState.OFF, flashlightStateFromDispatch(0, true))
        assertEquals(FlashlightState.ON, flashlightStateFromDispatch(1, true))
        assertEquals(FlashlightState.UNAVAILABLE, flashlightStateFromDispatch(2, false))
        // Dispatch 2 gives UNAVAILABLE when the second argument is false, and no state at all when
        // it is true.
        assertNull(flashlightStateFromDispatch(2, true))
    }
}

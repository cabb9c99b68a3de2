/*
 * Checks the pure functions that choose who owns the bar and with which renderer, and what each
 * FeatureSet registers, drops and listens for. featureSetFor takes settings, an optional int and
 * two booleans. When the int is given it decides first, ahead of iosMode and enabled.
 * duoRegistrationsFor, ownerActions, surfacesToDrop and monitorActions all take their input from a
 * FeatureSet or from ModuleSettings.
 */
package io.github.gartano.duostatusbar.hook

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Who owns the bar and with which renderer, and what each feature set registers and drops. */
class FeatureRulesTest {
    /**
     * Both enabled and iosMode are on, so each test shows which of the two wins.
     */
    private val on = ModuleSettings.DEFAULT.copy(enabled = true, iosMode = true)

    @Test
    fun ownerPrecedenceIsOverrideThenIosThenEnabled() {
        // With the int given, it decides even though iosMode is on: 0 gives NONE, 2 gives Duo with
        // Rive, and 1 gives the canvas renderer.
        assertEquals(BarOwner.NONE, featureSetFor(on, 0, true, false).owner)
        assertEquals(BarOwner.DUO to DuoRenderer.RIVE, featureSetFor(on, 2, true, false).let { it.owner to it.renderer })
        assertEquals(DuoRenderer.CANVAS, featureSetFor(on, 1, true, false).renderer)
        // Without the int, the third argument true with enabled off gives IOS, and false with both
        // flags on gives DUO.
        assertEquals(BarOwner.IOS, featureSetFor(on.copy(enabled = false), null, true, false).owner)
        assertEquals(BarOwner.DUO, featureSetFor(on, null, false, false).owner)
        assertEquals(BarOwner.NONE, featureSetFor(null, null, false, false).owner)
        // Even with no settings, every SharedHook stays in the shared set.
        assertTrue(featureSetFor(null, null, false, false).shared.containsAll(SharedHook.values().toList()))
    }

    @Test
    fun riveNeedsUseRiveAndAnEngineOtherThanCanvas() {
        val duo = on.copy(iosMode = false)
        assertEquals(DuoRenderer.RIVE, featureSetFor(duo, null, false, false).renderer)
        // Rive is dropped to canvas when engineMode is "canvas" or useRive is false.
        assertEquals(DuoRenderer.CANVAS, featureSetFor(duo.copy(engineMode = "canvas"), null, false, false).renderer)
        assertEquals(DuoRenderer.CANVAS, featureSetFor(duo.copy(useRive = false), null, false, false).renderer)
    }

    @Test
    fun eventBitsAndHiddenIconsMapToFeatures() {
        // The mask with bits 2 and 64 set must yield exactly the flashlight and unlock events. A
        // hidden icon list of only a comma and spaces yields no HIDDEN_KEYS.
        val f = featureSetFor(on.copy(iosMode = false, eventMask = 2 or 64, hiddenStockIcons = " , "), null, false, false)
        val events = f.duo.filter { it.name.startsWith("EVENT_") }.toSet()
        assertEquals(setOf(DuoFeature.EVENT_FLASHLIGHT, DuoFeature.EVENT_UNLOCK), events)
        assertTrue(DuoFeature.RING in f.duo && DuoFeature.HIDDEN_KEYS !in f.duo)
        assertTrue(featureSetFor(on.copy(iosMode = false, hiddenStockIcons = "slot:wifi"), null, false, false).has(DuoFeature.HIDDEN_KEYS))
    }

    @Test
    fun registrationsFollowOwnerAndFeatures() {
        fun set(owner: BarOwner, vararg duo: DuoFeature) = FeatureSet(owner, DuoRenderer.CANVAS, duo.toSet(), emptySet())
        // A NONE owner registers nothing, whatever features it has.
        assertEquals(emptySet<DuoRegistration>(), duoRegistrationsFor(set(BarOwner.NONE, DuoFeature.EVENT_FLASHLIGHT)))
        // An IOS owner registers only panel expansion, even with DOWNLOAD present.
        assertEquals(setOf(DuoRegistration.PANEL_EXPANSION), duoRegistrationsFor(set(BarOwner.IOS, DuoFeature.DOWNLOAD)))
        assertEquals(
            setOf(DuoRegistration.PANEL_EXPANSION, DuoRegistration.STATUS_LAYOUT, DuoRegistration.SCREENSHOT, DuoRegistration.STATUS_TOUCH),
            duoRegistrationsFor(set(BarOwner.DUO, DuoFeature.EVENT_SCREENSHOT, DuoFeature.DOWNLOAD)),
        )
        // Moving ownership from DUO to IOS stops the Duo monitor, tears down Duo and attaches iOS.
        assertEquals(setOf(OwnerAction.STOP_DUO_MONITOR, OwnerAction.TEARDOWN_DUO, OwnerAction.ATTACH_IOS),
            ownerActions(set(BarOwner.DUO), set(BarOwner.IOS)))
    }

    @Test
    fun onlyDisabledExtraSurfacesAreDropped() {
        val live = listOf("status bar", SURFACE_QS, SURFACE_SHADE)
        // Only the quick settings surface is dropped when showInQs is off; the main status bar is
        // never in the result.
        assertEquals(setOf(SURFACE_QS), surfacesToDrop(live, ModuleSettings.DEFAULT.copy(showInQs = false)))
        assertEquals(emptySet<String>(), surfacesToDrop(live, ModuleSettings.DEFAULT))
    }

    @Test
    fun monitorListensForTheActionTheDownloadSenderUses() {
        val duo = featureSetFor(on.copy(iosMode = false, systemClockFont = true), null, false, false)
        assertTrue(DownloadProgress.ACTION in monitorActions(duo))
        assertTrue(Intent.ACTION_TIME_TICK in monitorActions(duo))
        // The runtime variant called with true leaves out ACTION_TIME_TICK, though monitorActions
        // includes it when the system clock font is on.
        assertTrue(Intent.ACTION_TIME_TICK !in monitorActionsForRuntime(duo, true))
        // An IOS owner gets no monitor actions at all.
        assertEquals(emptyList<String>(), monitorActions(duo.copy(owner = BarOwner.IOS)))
    }
}

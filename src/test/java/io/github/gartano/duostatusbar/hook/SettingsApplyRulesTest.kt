/*
 * Calls LiveApply.plan, which picks the rebuild a settings change needs, and
 * SettingsApply.settingsApplyAction, which picks what a settings apply does. The action depends on
 * stage and on the shape, running, reachable, picker and enabled flags. Both are called directly
 * with tables of inputs.
 */
package io.github.gartano.duostatusbar.hook

import org.junit.Assert.assertEquals
import org.junit.Test

/** Live settings in SystemUI: which rebuild a change needs, and what a settings apply does. */
class SettingsApplyRulesTest {
    /**
     * The defaults describe no change, resize rebuilds allowed, live on and not sunken; each case
     * overrides only what it tests.
     */
    private fun plan(
        design: Pair<String?, String?> = "old" to "old",
        engine: Pair<String?, String?> = "auto" to "auto",
        size: Pair<Int, Int> = 100 to 100,
        rebuildOnResize: Boolean = true,
        live: Boolean = true,
        sunken: Boolean = false,
    ) = LiveApply.INSTANCE.plan(design.first, design.second, engine.first, engine.second,
        size.first, size.second, rebuildOnResize, live, sunken)

    @Test
    fun livePlanPutsDesignBeforeEngineBeforeSize() {
        // When several things change, the first of design, engine and size decides the rebuild.
        assertEquals(LiveRebuild.DESIGN, plan(design = "old" to "new", engine = "rive" to "canvas", size = 1 to 2))
        assertEquals(LiveRebuild.ENGINE, plan(engine = "rive" to "canvas", size = 1 to 2))
        assertEquals(LiveRebuild.SIZE, plan(size = 100 to 120))
        // Without live, nothing is rebuilt whatever changed.
        assertEquals(LiveRebuild.NONE, plan(design = "old" to "new", live = false))
    }

    @Test
    fun livePlanComparesNormalisedValuesAndGatesResize() {
        // null design equals "old", and the unknown engine "bogus" equals "auto" after
        // normalising, so neither counts as a change.
        assertEquals(LiveRebuild.NONE, plan(design = null to "old", engine = "bogus" to "auto"))
        // A size change needs rebuildOnResize and is dropped while sunken.
        assertEquals(LiveRebuild.NONE, plan(size = 100 to 120, rebuildOnResize = false))
        assertEquals(LiveRebuild.NONE, plan(size = 100 to 120, sunken = true))
    }

    @Test
    fun settingsApplyKeepsAnUnreachableRunningBarElseTearsDown() {
        // Defaults: running, unreachable, no shape, no picker, enabled.
        fun action(stage: Int, shape: Boolean = false, running: Boolean = true, reachable: Boolean = false,
                   picker: Boolean = false, enabled: Boolean = true) =
            SettingsApply.settingsApplyAction(stage, shape, running, reachable, picker, enabled)
        // At stage 0 a running, unreachable bar is kept, even with picker on and disabled.
        // Reachable, shape, not running, or disabled without picker each tear it down.
        assertEquals(SettingsApplyAction.KEEP_UNREACHABLE, action(0))
        assertEquals(SettingsApplyAction.KEEP_UNREACHABLE, action(0, picker = true, enabled = false))
        assertEquals(SettingsApplyAction.TEARDOWN, action(0, reachable = true))
        assertEquals(SettingsApplyAction.TEARDOWN, action(0, shape = true))
        assertEquals(SettingsApplyAction.TEARDOWN, action(0, running = false))
        assertEquals(SettingsApplyAction.TEARDOWN, action(0, enabled = false))
        // Stage 1 refreshes and stage 2 enables.
        assertEquals(SettingsApplyAction.REFRESH, action(1, picker = true))
        assertEquals(SettingsApplyAction.ENABLE, action(2))
    }
}

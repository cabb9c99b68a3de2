/*
 * Launches MainActivity as an ImageComposeScene and checks the home page's status badge, stage
 * banner and compact-mode switch against values stored in Settings.Global and DuoPrefs. The file
 * also defines scene helpers that other tests in the package use. awaitText polls rendered text
 * against the real clock, switches lists the on-screen toggles from top to bottom, and tap presses
 * and releases at a node's centre. Each test writes the device state first, then launches the
 * activity, reads texts and closes the scene before asserting.
 */
package io.github.gartano.duostatusbar.app

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.state.ToggleableState
import app.settings2.DuoPrefs
import app.settings2.Orientation
import app.ui.formatTime
import io.github.gartano.duostatusbar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Renders until a text containing [part] shows, for up to [ms] of real time (the poller's clock). */
@OptIn(ExperimentalComposeUiApi::class)
internal fun ImageComposeScene.awaitText(part: String, ms: Long = 5_000L): Boolean {
    // The deadline uses wall-clock time because the text being awaited comes from a poller on real
    // time; advancing frame time alone would not run it.
    val end = System.currentTimeMillis() + ms
    var frame = 0L
    while (System.currentTimeMillis() < end) {
        // Frame time advances 16 ms (16,000,000 ns) per loop, so the third frame is rendered at 48
        // ms.
        render(++frame * 16_000_000L)
        if (texts().any { part in it }) return true
        // The sleep gives the real-time poller a chance to run between frames; with the default
        // 5,000 ms this allows about 50 renders.
        Thread.sleep(100)
    }
    return false
}

/** The switches on screen (scrolled out of view: left out), top to bottom. */
@OptIn(ExperimentalComposeUiApi::class)
internal fun ImageComposeScene.switches(): List<SemanticsNode> = semanticsOwners
    .flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
    .filter { SemanticsProperties.ToggleableState in it.config && !it.boundsInRoot.isEmpty }
    .sortedBy { it.boundsInRoot.top }

/** Taps the centre of [node] and renders the result. */
@OptIn(ExperimentalComposeUiApi::class)
internal fun ImageComposeScene.tap(node: SemanticsNode) {
    sendPointerEvent(PointerEventType.Press, node.boundsInRoot.center)
    sendPointerEvent(PointerEventType.Release, node.boundsInRoot.center)
    // One render at a fixed one-second frame time composes the tap's result before the caller
    // reads the scene.
    render(1_000_000_000L)
}

/** Job A2: the home page shows what the hook reported and keeps it current. */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomePageTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Writes the load stamp and appends an "attached" status, two of the inputs ModuleStatus
     * reads.
     */
    private fun hookReports(loadedAt: Long) {
        Settings.Global.putLong(app.contentResolver, "duo_statusbar_last_load", loadedAt)
        DuoPrefs.appendStatus(app, "attached")
    }

    @Test
    fun badgeShowsTheStoredStateWithItsTime() {
        // The app's update time of 5,000 ms is later than the hook's load at 4,000 ms, so the
        // badge should show the restart text followed by the load time.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).lastUpdateTime = 5_000L
        hookReports(4_000L)
        val scene = launchMainActivity()
        val texts = scene.texts()
        // Closed before asserting, so a failed assertion does not leave the scene open.
        scene.close()
        val badge = "${app.getString(R.string.home_status_restart)} · ${formatTime(4_000L)}"
        assertTrue(texts.toString(), badge in texts)
    }

    @Test
    fun pollingPicksUpANewReport() {
        val scene = launchMainActivity()
        // With nothing stored, the badge starts on the setup text.
        assertTrue(scene.texts().toString(), app.getString(R.string.home_status_setup) in scene.texts())
        // Enabled portrait settings, a fresh stamp and an "attached" status are the inputs that
        // give RUNNING in ModuleLoadStateTest.
        DuoPrefs.saveSettings(app, DuoPrefs.loadSettings(app, Orientation.PORTRAIT).copy(enabled = true), Orientation.PORTRAIT)
        hookReports(System.currentTimeMillis())
        // Only the text up to the separator is awaited, because the time after it depends on the
        // current clock.
        val running = scene.awaitText(app.getString(R.string.home_status_running) + " · ")
        scene.close()
        assertTrue(running)
    }

    @Test
    fun stageBannerShowsOnlyForAStageInRange() {
        val title = app.getString(R.string.settings_override_title)
        // Stage 3 is expected to be out of range and show no banner; stage 1 is expected to show
        // it.
        Settings.Global.putInt(app.contentResolver, "duo_statusbar_stage", 3)
        var scene = launchMainActivity()
        assertFalse(title in scene.texts())
        scene.close()
        Settings.Global.putInt(app.contentResolver, "duo_statusbar_stage", 1)
        scene = launchMainActivity()
        assertTrue(title in scene.texts())
        scene.close()
    }

    @Test
    fun compactModeIsSavedAndSurvivesAnActivityRestart() {
        var scene = launchMainActivity()
        // The first switch is "Full layout", on while compact mode is off.
        scene.tap(scene.switches().first())
        scene.close()
        // compactMode being true after one tap shows that turning the "Full layout" switch off
        // enabled compact mode.
        assertTrue(DuoPrefs.loadCurrentSettings(app).compactMode)
        scene = launchMainActivity()
        // After the restart the same switch reads Off, which means the stored compact mode is
        // shown inverted on this switch.
        val shown = scene.switches().first().config[SemanticsProperties.ToggleableState]
        scene.close()
        assertEquals(ToggleableState.Off, shown)
    }
}

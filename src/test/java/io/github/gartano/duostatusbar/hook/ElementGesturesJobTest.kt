/*
 * Checks that touches on the status bar over the element run the actions chosen in the settings.
 * The host is set up with the canvas engine and split indicators, so the ring and the indicators
 * have separate tap and long-press actions. host.opened records each panel that was opened, in
 * order.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.graphics.PointF
import io.github.gartano.duostatusbar.SystemUiHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** H4: gestures on the status bar over the element run the actions the settings chose; other touches none. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "xxhdpi")
class ElementGesturesJobTest {
    private val host = SystemUiHost().apply {
        saveSettings {
            it.copy(
                enabled = true, engineMode = "canvas", splitIndicators = true,
                tapAction = "expand_notifications", doubleTapAction = "expand_quick_settings", longPressAction = "no_action",
                indicatorsTapAction = "no_action", indicatorsLongPressAction = "expand_quick_settings",
            )
        }
        load("com.android.systemui")
        start()
    }

    @Test
    fun eachGestureRunsItsChosenAction() {
        // onRing takes coordinates relative to the ring; -0.8 lies on the ring and above the
        // indicators.
        val ring = host.onRing(0f, -0.8f) // above the indicators
        val indicators = host.onRing(0f, 0f)
        host.tap(ring)
        host.doubleTap(ring)
        host.longPress(ring)
        host.tap(indicators)
        host.longPress(indicators)
        // Only three panels open: ring tap gives notifications, ring double tap gives quick
        // settings, and indicators long press gives quick settings. The ring long press and the
        // indicators tap are set to no_action.
        assertEquals(listOf("notifications", "quick settings", "quick settings"), host.opened)
    }

    @Test
    fun touchOutsideTheElementRunsNothing() {
        // A point near the top-left corner of the bar, away from the element.
        host.tap(PointF(10f, 10f))
        host.longPress(host.onRing(-0.95f, -0.95f)) // in the element's box, outside its ring
        assertEquals(emptyList<String>(), host.opened)
    }
}

/*
 * Renders the Duo element inside a SystemUiHost, with the canvas engine and night xxhdpi
 * resources, and checks it against broadcast state and the shade. The host is built per test
 * instance: settings are saved with the canvas engine, then SystemUI is loaded and started.
 * Battery and wifi broadcasts must reach the element's visual and its drawn pixels, and the stock
 * BatteryMeterView in the same row must be gone. Expanding the shade hides the main element, and
 * the two shade headers each get an element of their own.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import io.github.gartano.duostatusbar.SystemUiHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** H2 and H5: the element in SystemUI's bar follows the broadcast state and hides under the shade. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "night-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DuoElementJobTest {
    private val host = SystemUiHost().apply {
        saveSettings { it.copy(enabled = true, engineMode = "canvas") }
        load("com.android.systemui")
        start()
    }
    private val green = Color.rgb(0x34, 0xC7, 0x59)

    /**
     * Draws the view into an ARGB bitmap of its own size and returns the pixels row by row, width
     * × height in all.
     */
    private fun pixels(view: View): IntArray {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
    }

    @Test
    fun broadcastStateIsDrawnByTheElementInPlaceOfTheBattery() {
        host.sendBattery(57, charging = true)
        host.sendWifi(-55)
        // The canvas engine setting makes the element a DuoCanvasView.
        val element = host.element() as DuoCanvasView
        val visual = element.visual!!
        // Level 57 passes through unchanged, and an RSSI of -55 maps to 3 wifi dots.
        assertEquals(listOf(57, 3), listOf(visual.level, visual.wifiDots))
        assertTrue(visual.charging && visual.wifi)
        // While charging, more than 100 pixels have exactly the colour held in green; once
        // charging stops, no pixel does.
        assertTrue(pixels(element).count { it == green } > 100)
        host.sendBattery(90, charging = false)
        assertEquals(90, element.visual!!.level)
        assertEquals(0, pixels(element).count { it == green })
        val row = element.parent as android.view.ViewGroup
        // The stock BatteryMeterView in the element's parent row must be hidden with GONE.
        assertEquals(View.GONE, (0 until row.childCount).map(row::getChildAt).first { it.javaClass.simpleName == "BatteryMeterView" }.visibility)
    }

    @Test
    fun shadeCoverHidesTheMainElementAndTheHeadersGetTheirOwn() {
        host.inflateShade()
        val main = host.element()!!.ui
        host.setShadeExpanded(true)
        assertEquals(View.INVISIBLE, main.visibility)
        host.setShadeExpanded(false)
        assertEquals(View.VISIBLE, main.visibility)
        // Alpha is checked too, so the element must come back fully opaque, not just visible.
        assertEquals(1f, main.alpha)
        // The first two children of the shade must each hold an element.
        assertEquals(2, (0..1).count { host.element(host.shade.getChildAt(it)) != null })
    }
}

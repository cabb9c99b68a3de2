/*
 * Starts SystemUI in a host with iOS mode on, feeds it battery, Wi-Fi and SIM states, and inspects
 * SystemUI's own views. Their drawables become IosGlyphDrawable, whose visual carries the mapped
 * state, and their layout follows the user scale. Two SIMs merge into one glyph. Switching iOS
 * mode off restores the stock drawables and sizes. A diagnostics request must also write the iOS
 * report into the dump the app reads.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.settings2.DuoPrefs
import com.android.systemui.battery.BatteryMeterView
import com.android.systemui.res.SystemUiResources
import com.android.systemui.statusbar.pipeline.mobile.ui.view.ModernStatusBarMobileView
import io.github.gartano.duostatusbar.SystemUiHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** H6: with the iOS owner (attached by DuoHook's owner actions) SystemUI's own icons are restyled; teardown gives stock back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "night-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IosOwnerJobTest {
    /**
     * Settings are saved before load, so the hook comes up already in iOS mode. Each test starts
     * from Wi-Fi at -50 dBm and battery at 57 percent, not charging.
     */
    private val host = SystemUiHost().apply {
        saveSettings { it.copy(enabled = true, iosMode = true) }
        load("com.android.systemui")
        start()
        sendWifi(-50)
        sendBattery(57, charging = false)
    }

    /**
     * Finds an ImageView by its SystemUI resource name; !! fails the test when the view is
     * missing.
     */
    private fun image(name: String, root: View = host.bar) = root.findViewById<ImageView>(SystemUiResources.id(name))!!
    /**
     * The cast fails if the drawable is still stock, which doubles as the check that the restyle
     * happened.
     */
    private fun visual(view: ImageView) = (view.drawable as IosGlyphDrawable).visualForTest!!
    private fun battery() = find(host.bar, BatteryMeterView::class.java)!!.getChildAt(0) as ImageView
    /**
     * The first mobile view's parent row holds every SIM view; the list keeps them in child order.
     */
    private fun sims() = (find(host.bar, ModernStatusBarMobileView::class.java)!!.parent as ViewGroup).let { row ->
        (0 until row.childCount).map(row::getChildAt).filterIsInstance<ModernStatusBarMobileView>()
    }

    /**
     * Depth-first search returning the first view of the type, checking the view itself before its
     * children.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * Draws the view at its laid-out size so the colours in it can be counted.
     */
    private fun pixels(view: View): IntArray {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
    }

    @Test
    fun batteryStateIsDrawnAsTheIosGlyphWithItsPercentAndColour() {
        // 15 percent maps to level 0.15 and LOW, and more than 50 pixels must carry the low
        // colour.
        host.sendBattery(15, charging = false)
        host.idle()
        assertEquals(listOf(0.15f, IosBatteryState.LOW), visual(battery()).let { listOf(it.batteryLevel, it.batteryState) })
        assertTrue(pixels(battery()).count { it == IosMapping.COLOR_LOW } > 50)
        // Plugging in while still at 15 percent shows the bolt and swaps to the charging colour.
        host.sendBattery(15, charging = true)
        host.idle()
        assertEquals(1f, visual(battery()).boltAlpha)
        assertTrue(pixels(battery()).count { it == IosMapping.COLOR_CHARGING } > 50)
    }

    @Test
    fun wifiLevelBecomesDotsAfterTheCellWithActivityHidden() {
        // -50 dBm gives 3 dots and -82 dBm gives 1. The activity arrows get a drawable of zero
        // width.
        assertEquals(3f, visual(image("wifi_signal")).wifiLevel)
        host.sendWifi(-82)
        assertEquals(1f, visual(image("wifi_signal")).wifiLevel)
        assertEquals(0, image("wifi_inout").drawable.intrinsicWidth)
        host.idle()
        // Three parents up from the signal image is the Wi-Fi slot view. After idle, its parent
        // lists the mobile slot before Wi-Fi.
        val row = image("wifi_signal").parent.parent.parent as View
        assertEquals(listOf("mobile", "wifi"), (0 until (row.parent as ViewGroup).childCount).map {
            StockIconKey.slotTagOf((row.parent as ViewGroup).getChildAt(it))
        })
    }

    @Test
    fun userScaleFromTheAppGrowsTheGlyph() {
        // A scale of 150 percent multiplies the glyph width by 1.5, within 2 px for rounding.
        val before = image("wifi_signal").layoutParams.width
        host.saveSettings { it.copy(iosWifiScale = 150) }
        host.settingsChanged()
        assertEquals(before * 1.5f, image("wifi_signal").layoutParams.width.toFloat(), 2f)
    }

    @Test
    fun twoSimsBecomeOneStackedGlyphAndTheOtherRowCollapses() {
        // Sub 1 at level 4 carries data, and sub 2 sits at level 2.
        host.icons.setSims(mapOf(1 to 4, 2 to 2), dataSub = 1)
        val (data, other) = sims()
        val merged = visual(image("mobile_signal", data))
        // The other SIM's level 2 of 4 rides along as its iOS bars.
        assertEquals(listOf(IosCellMode.DUAL, IosCellRole.BOTH, IosResourceNames.cellDots(2, 4).toFloat()),
            listOf(merged.cellMode, merged.cellRole, merged.cellDots))
        // The other SIM's row is hidden and given zero width, so it takes no space.
        assertEquals(listOf(View.GONE, 0), listOf(other.visibility, other.layoutParams.width))
    }

    @Test
    fun teardownToDuoPutsTheStockIconsBack() {
        host.icons.setSims(mapOf(1 to 4, 2 to 2), dataSub = 1)
        // 15 dp at xxhdpi (density 3) is 45 px, the stock height expected back after teardown.
        val stockSignalHeight = image("wifi_signal").let { it.resources.displayMetrics.density * 15 }.toInt()
        host.saveSettings { it.copy(iosMode = false) }
        host.settingsChanged()
        assertFalse(battery().drawable is IosGlyphDrawable)
        assertTrue(sims().all { it.visibility == View.VISIBLE })
        assertEquals(stockSignalHeight, image("wifi_signal").layoutParams.height)
        // A new Wi-Fi event after teardown still leaves the stock drawable, so nothing re-applies
        // the restyle.
        host.sendWifi(-50)
        assertFalse(image("wifi_signal").drawable is IosGlyphDrawable)
    }

    @Test
    fun diagnosticsDumpCarriesTheIosReport() {
        host.sendFromApp(DuoHook.ACTION_DIAGNOSTICS_REQUEST)
        val dump = DuoPrefs.getLastDump(host.context).lines()
        // Two lines after the "ios v2 diag:" header, the next five lines must begin with these
        // words in this order.
        assertEquals(listOf("clock", "hooks", "hooks2", "counters", "settings"),
            dump.dropWhile { it != "ios v2 diag:" }.drop(2).take(5).map { it.trim().substringBefore(' ') })
        assertTrue(dump.contains("ios v2 route=v2 family=oxygenos"))
    }
}

package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The iOS battery icon swapped into a plain battery view, and the iOS diagnostics report. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IosBatteryV2RestyleTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun batteryGlyphFollowsReadingAndTintThenRestoresStock() {
        val stock = GradientDrawable().apply { setSize(40, 20) }
        val icon = ImageView(context).apply { setImageDrawable(stock) }
        val meter = FrameLayout(context).apply { addView(icon) }
        val controller = IosBatteryV2.Controller(meter, icon, context = context, percentInside = true, lowThreshold = 20)
        val fields = { v: IosVisual -> listOf(v.batteryLevel, v.batteryState, v.batteryFillColor, v.boltOpacity, v.percentInside) }
        assertTrue(controller.install(IosBatteryReading(57, plugged = false, status = 3)))
        controller.setTint(0xFF000000.toInt())
        assertTrue(icon.drawable is IosBatteryDrawable)
        assertEquals(listOf(0.57f, IosBatteryState.NORMAL, 0xFF000000.toInt(), 0f, true), fields(controller.visualForTest!!))
        controller.update(IosBatteryReading(15, plugged = false, status = 3), saver = false)
        assertEquals(listOf(0.15f, IosBatteryState.LOW, IosMapping.COLOR_LOW, 0f, true), fields(controller.visualForTest!!))
        controller.update(IosBatteryReading(15, plugged = true, status = 2), saver = false)
        assertEquals(listOf(0.15f, IosBatteryState.CHARGING, IosMapping.COLOR_CHARGING, 1f, true), fields(controller.visualForTest!!))
        controller.restore()
        assertSame(stock, icon.drawable)
    }

    @Test
    fun iosReportHasHeaderHooksCountersAndSettings() {
        val lines = IosV2Report.lines(context, ModuleSettings.DEFAULT.copy(iosWifiScale = 120), null, emptyList())
        assertEquals("ios v2 diag:", lines.first())
        assertEquals(listOf("clock", "hooks", "hooks2", "counters", "settings"), lines.drop(1).map { it.trim().substringBefore(' ') })
        assertTrue(lines.last().contains("wifiScale=120 "))
    }
}

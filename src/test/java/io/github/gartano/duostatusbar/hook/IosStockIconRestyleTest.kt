/*
 * Places a mobile-type icon beside a signal icon in a FrameLayout through IosMobileTypePlacement.
 * The type must sit one gap right of the signal, and the signal must be pinned to start and
 * centred vertically. Deactivate must put back the original layout params object.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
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

/** The mobile-type placement rule on plain Views (the owner flow itself: IosOwnerJobTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IosStockIconRestyleTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun mobileTypeSitsOneGapRightOfTheSignalUntilDeactivate() {
        val layout = FrameLayout(context)
        val signal = ImageView(context).also { layout.addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        val type = ImageView(context).also { layout.addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        // Held to prove that deactivate restores this exact instance, not a copy.
        val stockType = type.layoutParams
        // 150 and 106 are the signal's size in px; place returns true here.
        assertTrue(IosMobileTypePlacement.place(signal, type, 150, 106))
        // 52.07 artboard units of gap at the 150.1 x 105.6 cell scale.
        assertEquals(150 + 52, (type.layoutParams as FrameLayout.LayoutParams).marginStart)
        assertEquals(Gravity.START or Gravity.CENTER_VERTICAL, (signal.layoutParams as FrameLayout.LayoutParams).gravity)
        // deactivate takes no views, so the placement must remember the params it replaced.
        IosMobileTypePlacement.deactivate()
        assertSame(stockType, type.layoutParams)
    }
}

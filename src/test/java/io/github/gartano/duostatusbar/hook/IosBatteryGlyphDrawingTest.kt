/*
 * Renders the iOS battery glyph into a 418 by 204 bitmap and checks its pixels. The fill's colour
 * and width follow the battery state and level. With the percent outlined, the digit shapes become
 * transparent holes inside the body, placed where IosDigits says the text sits.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The iOS battery glyph drawn for real: fill colour and width follow the level; percent digits cut out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IosBatteryGlyphDrawingTest {
    // 2 px per artboard unit (209.2 x 102).
    private val w = 418
    private val h = 204

    /**
     * Draws the glyph with its bounds set to the whole bitmap and returns ARGB pixels row by row,
     * so index i is column i % w and row i / w.
     */
    private fun render(visual: IosVisual): IntArray {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        IosDrawables.create(IosIconKind.BATTERY, visual, w, h).apply { setBounds(0, 0, w, h) }.draw(Canvas(bitmap))
        return IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
    }

    @Test
    fun fillUsesStateColourAndLevelWidth() {
        for (level in listOf(30, 80)) {
            val pixels = render(IosMapping.battery(level, 20, true, false, 2, 0xFFFFFFFF.toInt()))
            // Row 102 is the vertical middle, 51 artboard units down.
            val middleRow = pixels.copyOfRange(102 * w, 103 * w)
            val filled = middleRow.count { it == IosMapping.COLOR_SAVER }
            // A full fill spans 189.3 units. Level 30 therefore expects about 113.6 px of saver
            // colour and level 80 about 302.9 px, each within 3 px.
            assertEquals(level * 189.3f * 2 / 100, filled.toFloat(), 3f)
        }
    }

    @Test
    fun percentInsideCutsRealDigitOutlinesOutOfTheBody() {
        val plain = render(IosMapping.battery(50, 20, false, false, 2, 0xFFFFFFFF.toInt()))
        val pixels = render(IosMapping.battery(50, 20, false, false, 2, 0xFFFFFFFF.toInt(), outlined = true))
        // Pixel region inside the body, clear of its outline; a pixel value of 0 means fully
        // transparent.
        val bodyInterior = { i: Int -> i % w in 60..320 && i / w in 10..190 }
        // Without outlined the body has no holes, so any found below come from the digits.
        assertEquals(0, plain.indices.count { bodyInterior(it) && plain[it] == 0 })
        val holes = pixels.indices.filter { bodyInterior(it) && pixels[it] == 0 }
        assertTrue("digit holes: ${holes.size}", holes.size > 2000)
        // "50" sits centred on the body at the digits' cap height (60.7 units from y 20.65).
        val start = 95.65f - IosDigits.groupWidth("50", false) / 2f
        val inkEnd = start + IosDigits.textInkWidth("50")
        for (i in holes) {
            // Pixel coordinates are halved back into units, with one unit of slack on each side.
            assertTrue(i % w / 2f in start - 1..inkEnd + 1)
            assertTrue(i / w / 2f in 18f..84f)
        }
    }
}

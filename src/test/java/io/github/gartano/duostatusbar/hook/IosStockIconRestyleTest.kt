package io.github.gartano.duostatusbar.hook

import android.app.Application
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** iOS restyling of SystemUI's own icons, driven through each piece's entry points on plain Views. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IosStockIconRestyleTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        IosSlotLayout.resetForTest()
        IosExtras.resetForTest()
    }

    /** outer > group > combo > leaf, the chain the slot layout resizes. */
    private fun slotLeaf(drawable: IosGlyphDrawable): ImageView {
        val leaf = ImageView(context).apply { setImageDrawable(drawable) }
        val combo = FrameLayout(context).apply { addView(leaf, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        val group = FrameLayout(context).apply { addView(combo, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        FrameLayout(context).apply { addView(group, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        return leaf
    }

    @Test
    fun slotLayoutAppliesUserScaleAndOffsetThenRestoresStock() {
        IosSlotLayout.screenWidthOverrideForTest = 1272
        val params = ArrayList<FrameLayout.LayoutParams>()
        // Width, height and left margin of the leaf right after registering under these settings.
        fun leafWith(settings: ModuleSettings): List<Int> {
            val leaf = slotLeaf(IosDrawables.create(IosIconKind.WIFI, IosVisual(IosPart.WIFI, wifiLevel = 3f), 40, 30))
            IosSlotLayout.activate(settings)
            assertTrue(IosSlotLayout.registerWifi(leaf))
            return (leaf.layoutParams as FrameLayout.LayoutParams).also { params += it }.let { listOf(it.width, it.height, it.leftMargin) }
        }
        val (w, h, left) = leafWith(ModuleSettings.DEFAULT)
        val (scaledW, scaledH) = leafWith(ModuleSettings.DEFAULT.copy(iosWifiScale = 150))
        assertEquals(w * 1.5f, scaledW.toFloat(), 1f)
        assertEquals(h * 1.5f, scaledH.toFloat(), 1f)
        // The offset moves the glyph right by at most half a gap (1272 px screen: 10.3 px).
        val shift = leafWith(ModuleSettings.DEFAULT.copy(iosWifiOffset = 25))[2] - left
        assertTrue("shift $shift", shift in 9..11)
        IosSlotLayout.restoreAll()
        assertTrue(params.all { listOf(it.width, it.height, it.leftMargin) == listOf(WRAP_CONTENT, WRAP_CONTENT, 0) })
    }

    @Test
    fun resourceEngineSwapsCellLevelsAndGatesHiddenStockIcons() {
        val cellId = android.R.drawable.ic_menu_add
        val hiddenId = android.R.drawable.ic_menu_delete
        val stock = ColorDrawable(0xFF112233.toInt())
        val snapshot = buildSnapshot(
            listOf(
                ResolvedEntry(cellId, IosResourceSlot.Cell(3), 20f, 14f, "android"),
                ResolvedEntry(hiddenId, IosResourceSlot.Hidden, 10f, 10f, "android",
                    stockState = stock.constantState, stockWidthPx = 30, stockHeightPx = 20),
            ),
            baselineDpi = context.resources.displayMetrics.densityDpi,
        )
        val cell = IosResourceEngine.handleForTest(snapshot, context.resources, cellId, 0, false) as IosGlyphDrawable
        // A single-SIM cell draws its level from the bars.
        assertEquals(listOf(IosCellMode.SINGLE, 3f), cell.visualForTest!!.let { listOf(it.cellMode, it.cellBars) })
        val hidden = IosResourceEngine.handleForTest(snapshot, context.resources, hiddenId, 0, false)!!
        assertTrue(hidden is HiddenGateDrawable)
        IosExtras.apply(true)
        assertEquals(listOf(0, 0), listOf(hidden.intrinsicWidth, hidden.intrinsicHeight))
        IosExtras.apply(false)
        assertEquals(listOf(30, 20), listOf(hidden.intrinsicWidth, hidden.intrinsicHeight))
    }

    /** A per-SIM mobile row as the stacked-SIM code finds it: a view with getSubId(). */
    class SimRow(context: Context, val subId: Int) : FrameLayout(context)

    @Test
    fun twoSimsBecomeOneStackedGlyphAndTheOtherRowCollapsesUntilDeactivate() {
        val container = LinearLayout(context)
        val cells = listOf(1 to 3f, 2 to 2f).map { (sub, bars) ->
            val cell = ImageView(context).apply {
                setImageDrawable(IosDrawables.create(IosIconKind.CELL, IosVisual(IosPart.CELL, cellBars = bars), 40, 30))
            }
            container.addView(SimRow(context, sub).apply { addView(cell) }, LinearLayout.LayoutParams(50, 30))
            cell
        }
        val stockGlyph = cells[0].drawable
        assertTrue(IosStackedSim.reconcileViews(cells[0], 1, IosSimDisplay.AUTO))
        val merged = (cells[0].drawable as IosGlyphDrawable).visualForTest!!
        // The data SIM keeps its bars; the other SIM's level rides along as the dots.
        assertEquals(listOf(IosCellMode.DUAL, IosCellRole.BOTH, 3f, 2f),
            listOf(merged.cellMode, merged.cellRole, merged.cellBars, merged.cellDots))
        val other = container.getChildAt(1)
        assertEquals(listOf(View.GONE, 0), listOf(other.visibility, other.layoutParams.width))
        IosStackedSim.deactivate()
        assertEquals(listOf(View.VISIBLE, 50), listOf(other.visibility, other.layoutParams.width))
        assertSame(stockGlyph, cells[0].drawable)
    }

    @Test
    fun mobileTypeSitsOneGapRightOfTheSignalUntilDeactivate() {
        val layout = FrameLayout(context)
        val signal = ImageView(context).also { layout.addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        val type = ImageView(context).also { layout.addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)) }
        val stockType = type.layoutParams
        assertTrue(IosMobileTypePlacement.place(signal, type, 150, 106))
        // 52.07 artboard units of gap at the 150.1 x 105.6 cell scale.
        assertEquals(150 + 52, (type.layoutParams as FrameLayout.LayoutParams).marginStart)
        assertEquals(Gravity.START or Gravity.CENTER_VERTICAL, (signal.layoutParams as FrameLayout.LayoutParams).gravity)
        IosMobileTypePlacement.deactivate()
        assertSame(stockType, type.layoutParams)
    }

    /** A status icon as the icon order reads it: a view with getSlot(). */
    class SlotIcon(context: Context, val slot: String) : View(context)

    @Test
    fun iconOrderPutsWifiAfterTheLastMobileAndRestoresStock() {
        val stock = listOf("wifi", "mobile", "mobile", "battery")
        val container = LinearLayout(context).apply { stock.forEach { addView(SlotIcon(context, it)) } }
        val views = { (0 until container.childCount).map { (container.getChildAt(it) as SlotIcon).slot } }
        IosIconOrder.markInstalledForTest()
        IosIconOrder.onContainerSeenForTest(container)
        val slots = IosIconOrder.seedSlotListForTest(stock)
        try {
            IosIconOrder.activate()
            val ios = listOf("mobile", "mobile", "wifi", "battery")
            assertEquals(listOf(ios, ios), listOf(views(), slots))
            IosIconOrder.restore()
            assertEquals(listOf(stock, stock), listOf(views(), slots))
        } finally {
            IosIconOrder.clearForTest()
        }
    }
}

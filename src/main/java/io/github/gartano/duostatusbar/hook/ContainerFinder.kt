package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.github.gartano.duostatusbar.hook.rom.RomAdapter
import io.github.gartano.duostatusbar.hook.rom.RomResources

/**
 * Finds the status bar's views the element works with: by the ROM's resource names first, then
 * by the stock classes (the row holding the status icon container, the battery meter).
 */
class ContainerFinder(private val context: Context, private val rom: RomAdapter) {

    fun resolveId(name: String): Int = RomResources.id(context, rom, name)

    /** The system icons row of [root]; [shade] picks the shade header's ids. */
    fun resolveContainer(root: View, shade: Boolean = false): ViewGroup? {
        for (name in if (shade) rom.shadeContainerIds else rom.containerIds) {
            val id = resolveId(name)
            if (id != 0) (root.findViewById<View>(id) as? ViewGroup)?.let { return it }
        }
        return find(root, STATUS_ICONS)?.parent as? ViewGroup
    }

    fun battery(root: View): View? =
        resolveId(rom.batteryId).takeIf { it != 0 }?.let { root.findViewById<View>(it) } ?: find(root, BATTERY)

    fun statusIcons(root: View): View? = find(root, STATUS_ICONS)

    /** Breadth-first search for a view whose class has [simpleName]. */
    private fun find(root: View, simpleName: String): View? {
        val queue = ArrayDeque(listOf(root))
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            if (view.javaClass.simpleName == simpleName) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) queue += view.getChildAt(i)
        }
        return null
    }

    companion object {
        private const val STATUS_ICONS = "StatusIconContainer"
        private const val BATTERY = "BatteryMeterView"

        // SystemUI resources by name, static for the Java dispatchers (ContainerFinderFunction, SwitchSupplier).
        @JvmStatic fun resolveId(finder: ContainerFinder, name: String): Int = finder.resolveId(name)
        @JvmStatic fun resolveLayout(finder: ContainerFinder, name: String): Int = finder.resource(name, "layout")
        @JvmStatic fun resolveDimen(finder: ContainerFinder, name: String): Int = finder.resource(name, "dimen")
        @JvmStatic fun resolveDrawable(finder: ContainerFinder, name: String): Int = finder.resource(name, "drawable")

        /** The first of the ROM's system icons row ids that SystemUI has, or 0. */
        @JvmStatic fun resolveContainer(finder: ContainerFinder): Int =
            finder.rom.containerIds.map(finder::resolveId).firstOrNull { it != 0 } ?: 0
    }

    private fun resource(name: String, type: String): Int = RomResources.identifier(context, rom, name, type)
}

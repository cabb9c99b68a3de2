package io.github.gartano.duostatusbar.hook.rom

import android.content.Context

/** SystemUI's resources looked up by name for a ROM, and the ROM the class loader shows. */
object RomResources {
    private const val SYSTEM_UI = "com.android.systemui"

    val AOSP = RomAdapter(
        id = "aosp", label = "AOSP", systemUiPackage = SYSTEM_UI,
        containerIds = listOf("system_icons"), batteryId = "battery",
        notes = "stock layout: system_icons holds statusIcons and the battery",
        shadeContainerIds = listOf("shade_header_system_icons"),
    )

    /** OxygenOS/ColorOS keep the AOSP ids and add the Oplus QS headers. */
    val OXYGENOS = AOSP.copy(id = "oxygenos", label = "OxygenOS", notes = "Oplus QS headers", panelOwnerAvailable = true)

    fun adapterFor(classLoader: ClassLoader?): RomAdapter =
        if (runCatching { Class.forName("com.oplus.systemui.separate.OplusQSSimpleHeader", false, classLoader) }.isSuccess) OXYGENOS
        else AOSP

    /** The view id [name] in SystemUI's package, or 0. */
    fun id(context: Context, rom: RomAdapter, name: String): Int = identifier(context, rom, name, "id")

    fun identifier(context: Context, rom: RomAdapter, name: String, type: String): Int =
        runCatching { context.resources.getIdentifier(name, type, rom.systemUiPackage) }.getOrDefault(0)
}

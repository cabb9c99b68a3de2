package io.github.gartano.duostatusbar.hook.rom

/**
 * View ids and hook settings for one ROM.
 *
 * apiMin / apiMax bound the SDK range the adapter applies to.
 */
data class RomAdapter(
    val id: String,
    val label: String,
    val systemUiPackage: String,
    val containerIds: List<String>,
    val batteryId: String,
    val clockId: String = "clock",
    val notes: String,
    val apiMin: Int = 0,
    val apiMax: Int = Int.MAX_VALUE,
    val match: List<String> = emptyList(),
    // Whether this adapter's status-bar ids have been measured.
    val measured: Boolean = false,
    // Shade ids; empty by default.
    val shadeContainerIds: List<String> = emptyList(),
    val shadeBatteryId: String = "",
    val shadeStatusIconIds: List<String> = emptyList(),
    val shadeMeasured: Boolean = false,
    val coverHook: Boolean = true,
    // Panel hook shape.
    val panelExpansionKind: String = "panel_type_5arg",
    val panelHookMeasured: Boolean = false,
    val panelOwnerAvailable: Boolean = false,
)

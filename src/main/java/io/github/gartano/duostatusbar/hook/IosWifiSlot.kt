/*
 * What the Wi-Fi slot shows: the Wi-Fi glyph, nothing, or a data-type label.
 */
package io.github.gartano.duostatusbar.hook

sealed class IosWifiSlot {
    data object Wifi : IosWifiSlot()
    data object None : IosWifiSlot()
    data class DataType(val label: String) : IosWifiSlot()
}

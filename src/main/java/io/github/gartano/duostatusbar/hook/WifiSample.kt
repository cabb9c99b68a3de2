/*
 * Immutable record of one Wi-Fi reading with bar counts, state flags and source label.
 */
package io.github.gartano.duostatusbar.hook

data class WifiSample(
    val rssi: Int,
    val calc5: Int,
    val stockBars: Int,
    val dots: Int,
    val on: Boolean,
    val active: Boolean,
    val validated: Boolean,
    val source: String,
)

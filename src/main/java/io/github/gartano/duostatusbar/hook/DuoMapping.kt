package io.github.gartano.duostatusbar.hook

/** Maps the bar's state (or the preview's sliders) to the [DuoVisual] the element draws. */
object DuoMapping {

    /**
     * [rssi] is the Wi-Fi dot level (0..3) and [network] the cell dot level (0..4); [density]
     * shows Wi-Fi as dots. [clockStyle] picks the ring's middle and [clockMainText] is the clock
     * shown there for "clock".
     */
    @JvmStatic
    fun visual(
        level: Int = 80,
        charging: Boolean = false,
        saver: Boolean = false,
        showPercent: Boolean = true,
        rssi: Int = 3,
        network: Int = 4,
        airplane: Boolean = false,
        dnd: Boolean = false,
        wifi: Boolean = true,
        netLabel: String = "5G",
        showNetDots: Boolean = true,
        showExtraIcons: Boolean = false,
        density: Boolean = false,
        clockStyle: String = "auto",
        clockMainText: String = "",
    ): DuoVisual {
        val pct = level.coerceIn(0, 100)
        return DuoVisual(
            level = pct,
            charging = charging,
            saver = saver,
            showPercent = showPercent,
            wifiDots = rssi.coerceIn(0, 3),
            cellDots = network.coerceIn(0, 4),
            airplane = airplane,
            dnd = dnd,
            wifi = wifi,
            netLabel = netLabel,
            showNetDots = showNetDots,
            showExtraIcons = showExtraIcons,
            wifiAsDots = density,
            // The clock needs its text; without it the middle falls back to the glyph.
            middleStyle = if (clockStyle == "clock" && clockMainText.isEmpty()) "auto" else clockStyle,
            clockText = clockMainText,
            middleMode = SignalMapping.middleMode(airplane, dnd, showWifi = wifi, showNetwork = !wifi),
            percentText = pct.toString(),
        )
    }
}

package io.github.gartano.duostatusbar.hook

/** Wi-Fi signal reading for the element. */
object WifiReader {
    /** The log line of a Wi-Fi level (0-4 bars) and the dots it maps to. */
    @JvmStatic fun levelMessage(level: Int): String = "wifi level $level -> ${SignalMapping.wifiDotsForCalc5(level)} dots"
}

package io.github.gartano.duostatusbar.hook

/** A battery reading: level in percent, whether a charger is plugged, and the charge status. */
data class IosBatteryReading(val level: Int, val plugged: Boolean, val status: Int)

/** Best-effort sticky read. Never throws — any failure returns null. */
fun readStickyBattery(context: android.content.Context): IosBatteryReading? = try {
    /**
     * A null receiver only fetches the current sticky ACTION_BATTERY_CHANGED intent; nothing stays
     * registered.
     */
    val i = context.registerReceiver(null, android.content.IntentFilter(
        android.content.Intent.ACTION_BATTERY_CHANGED))
    val lvl = i?.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) ?: -1
    if (i == null || lvl < 0) null
    else {
        // Clamped to at least 1 so the division cannot be by zero; level 150 at scale 200 gives
        // 75.
        val scale = i.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        IosBatteryReading(
            level = lvl * 100 / scale,
            plugged = i.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0) != 0,
            status = i.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, 0),
        )
    }
} catch (_: Throwable) { null }

package io.github.gartano.duostatusbar.hook

import android.os.BatteryManager
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal fun formatClockTime(is24Hour: Boolean, timeMillis: Long, locale: Locale): String =
    formatClockTime(is24Hour, Date(timeMillis), locale)

/**
 * Hours have no leading zero (9:05, not 09:05), and the 12-hour form has no AM/PM marker.
 */
internal fun formatClockTime(is24Hour: Boolean, now: Date, locale: Locale): String =
    SimpleDateFormat(if (is24Hour) "H:mm" else "h:mm", locale).format(now)

/**
 * Only the instant is kept, so the Calendar's own time zone is ignored.
 */
internal fun formatClockTime(is24Hour: Boolean, now: Calendar, locale: Locale): String =
    formatClockTime(is24Hour, now.timeInMillis, locale)

internal fun formatClockTime(is24Hour: Boolean, now: Instant, locale: Locale): String =
    formatClockTime(is24Hour, now.toEpochMilli(), locale)

/**
 * Hidden at 100% even while plugged in; below that, being plugged or a charging status alone is
 * enough.
 */
internal fun shouldShowCharging(batteryLevel: Int, isPlugged: Boolean, batteryStatus: Int): Boolean =
    batteryLevel < 100 &&
        (isPlugged || batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING)

/*
 * Turns device state into a visual for a status bar element and hands it to the host only when it
 * differs from the last one rendered. Broadcasts registered in start arrive on the hook's handler;
 * they update cached Wi-Fi values or feed live events, then call push, which builds a visual with
 * read and renders it. A poll aligned to the minute keeps the clock current, and a tick task
 * re-reads when the current live event's end time comes. stop unregisters, cancels both tasks and
 * clears the last visual so a later start renders again.
 */
package io.github.gartano.duostatusbar.hook

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.DateFormat
import app.preview.DuoLog
import io.github.gartano.duostatusbar.hook.events.EventArbiter
import io.github.gartano.duostatusbar.hook.events.FlashlightState
import io.github.gartano.duostatusbar.hook.events.LiveEventType
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The overloads for millis, Calendar and Instant all end in the Date version; "h:mm" gives 21:05
 * as "9:05" and "H:mm" gives "21:05", with no leading zero on the hour.
 */
internal fun formatClockTime(is24Hour: Boolean, timeMillis: Long, locale: Locale): String =
    formatClockTime(is24Hour, Date(timeMillis), locale)

internal fun formatClockTime(is24Hour: Boolean, now: Date, locale: Locale): String =
    SimpleDateFormat(if (is24Hour) "H:mm" else "h:mm", locale).format(now)

internal fun formatClockTime(is24Hour: Boolean, now: Calendar, locale: Locale): String =
    formatClockTime(is24Hour, now.timeInMillis, locale)

internal fun formatClockTime(is24Hour: Boolean, now: Instant, locale: Locale): String =
    formatClockTime(is24Hour, now.toEpochMilli(), locale)

/**
 * A full battery never shows the bolt: level 100 while plugged gives false, and level 80 unplugged
 * with status charging gives true.
 */
internal fun shouldShowCharging(batteryLevel: Int, isPlugged: Boolean, batteryStatus: Int): Boolean =
    batteryLevel < 100 &&
        (isPlugged || batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING)

/**
 * Feeds the Duo element: registers the bar's broadcasts ([monitorActionsForRuntime]), reads
 * battery, charging, power save, Wi-Fi, cell, airplane, DND and the clock, maps them through
 * [DuoMapping] and pushes the [DuoVisual] to the host when it changes. Live events go through an
 * [EventArbiter] into the visual's event fields.
 */
class DuoStateMonitor(private val hook: DuoHook, private val context: Context) {
    // Event times on the same monotonic clock as the handler's delays.
    private val arbiter = EventArbiter({ eventEnabled(hook.features, it) }, SystemClock::elapsedRealtime)
    // The callback posts to the hook's handler, the same handler the receiver is registered on, so
    // screenshot events run on the same thread as broadcasts.
    private val screenshots = ScreenshotWatcher({ hook.handler.post { onScreenshot() } }, Environment.getExternalStorageDirectory().path)
    private var registered = false
    // Used until the first sticky battery read succeeds, and kept whenever a later read returns
    // null.
    private var battery = IosBatteryReading(100, false, 0)
    // Null means no broadcast has arrived yet; read then asks WifiManager instead.
    private var wifiRssi: Int? = null
    private var wifiOn: Boolean? = null
    // Last visual rendered; null makes the next push render even if nothing changed.
    private var pushed: DuoVisual? = null
    private val pollTask = Runnable { poll(this) }
    // Runs when the current event's end time comes, so the expired event is dropped from the
    // visual.
    private val tickTask = Runnable {
        arbiter.tick()
        push()
    }
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            when (action) {
                // A missing extra becomes NO_RSSI, which read treats as disconnected.
                WifiManager.RSSI_CHANGED_ACTION -> wifiRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, NO_RSSI)
                WifiManager.WIFI_STATE_CHANGED_ACTION ->
                    wifiOn = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED
                // Stored in the shared DownloadProgress.current; read uses it only while the
                // download feature is on.
                DownloadProgress.ACTION -> DownloadProgress.current = DownloadProgress.from(intent)
                    .also { DuoLog.logInfo("download progress: ${DownloadProgress.trace(it)}") }
                // The alarm and phone state cases return early because their event paths push on
                // their own; the trailing let discards the Any result.
                AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED -> return onLiveEvent(this@DuoStateMonitor, LiveEventType.ALARM).let {}
                TelephonyManager.ACTION_PHONE_STATE_CHANGED ->
                    return onCallState(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
            }
            // Every other action, including the Wi-Fi and download ones after caching, leads to a
            // re-read.
            onStateChanged(this@DuoStateMonitor, action)
        }
    }

    fun start() {
        if (registered) return
        val actions = monitorActionsForRuntime(hook.features, hook.features.duoRuntime)
        // With no actions nothing is registered and registered stays false, so screenshot watching
        // and polling never start.
        if (actions.isEmpty()) return
        val filter = IntentFilter().apply { actions.forEach(::addAction) }
        // System and app broadcasts (download progress) both arrive, so the receiver is exported.
        context.registerReceiver(receiver, filter, null, hook.handler, Context.RECEIVER_EXPORTED)
        registered = true
        DuoLog.logInfo("state monitor started: ${actions.size} actions")
        // Must follow registered = true, because watchScreenshots only starts the watcher while
        // registered.
        watchScreenshots()
        // Renders the first visual and schedules the minute poll.
        poll(this)
    }

    fun stop() {
        // A failed unregister is ignored so the rest of the teardown still runs.
        if (registered) runCatching { context.unregisterReceiver(receiver) }
        registered = false
        screenshots.stop()
        hook.handler.removeCallbacks(pollTask)
        hook.handler.removeCallbacks(tickTask)
        arbiter.clear()
        pushed = null
    }

    /** Re-reads and pushes, e.g. after the settings changed. */
    fun refresh() {
        // The feature flags may have changed, so the watcher is started or stopped again.
        watchScreenshots()
        // Clearing pushed makes push render even when the new visual equals the old one.
        pushed = null
        push()
    }

    /** Keyguard authenticated, faded away or user present: one unlock shows once, the later signals are fallbacks. */
    fun onUnlock() {
        if (arbiter.tick()?.type != LiveEventType.UNLOCK) onLiveEvent(this, LiveEventType.UNLOCK)
    }

    fun onScreenshot() = onLiveEvent(this, LiveEventType.SCREENSHOT)

    /** The torch event lasts while the torch is on. */
    fun onFlashlightChanged(state: FlashlightState) {
        // Only ON starts the event; any other state ends it and re-renders so it disappears at
        // once.
        if (state == FlashlightState.ON) onLiveEvent(this, LiveEventType.FLASHLIGHT)
        else {
            arbiter.end(LiveEventType.FLASHLIGHT)
            push()
        }
    }

    /** The screenshot folders are watched while the monitor runs with the screenshot event on. */
    private fun watchScreenshots() {
        if (registered && hook.features.has(DuoFeature.EVENT_SCREENSHOT)) screenshots.start() else screenshots.stop()
    }

    /** The call event lasts while the phone rings or is off the hook. */
    private fun onCallState(state: String?) {
        // A null state counts as idle and ends the call event.
        if (state != null && state != TelephonyManager.EXTRA_STATE_IDLE) {
            // Ringing then off the hook both arrive here; the check keeps a running call event
            // from being offered again.
            if (arbiter.tick()?.type != LiveEventType.CALL) onLiveEvent(this, LiveEventType.CALL)
        } else {
            arbiter.end(LiveEventType.CALL)
            push()
        }
    }

    /** The visual for the state as read now. */
    fun read(): DuoVisual {
        val s = hook.settings
        // A null reading keeps the previous battery value.
        readStickyBattery(context)?.let { battery = it }
        val power = context.getSystemService(PowerManager::class.java)
        val wifi = context.getSystemService(WifiManager::class.java)
        val telephony = context.getSystemService(TelephonyManager::class.java)
        val notifications = context.getSystemService(NotificationManager::class.java)
        // The cached broadcast value comes first, then connectionInfo; an exception or null at
        // either step gives NO_RSSI.
        val rssi = wifiRssi ?: runCatching { wifi?.connectionInfo?.rssi }.getOrNull() ?: NO_RSSI
        // Both enabled and a real reading are needed: Wi-Fi on with rssi at NO_RSSI counts as not
        // connected and gives 0 dots.
        val wifiConnected = (wifiOn ?: wifi?.isWifiEnabled ?: false) && rssi > NO_RSSI
        @Suppress("DEPRECATION")
        val wifiDots = if (wifiConnected) SignalMapping.wifiDotsForCalc5(WifiManager.calculateSignalLevel(rssi, 5)) else 0
        // A failure or level 0 gives network 0 below.
        val cellLevel = runCatching { telephony?.signalStrength?.level }.getOrNull() ?: 0
        // If the network type lookup throws, the label is empty.
        val netLabel = runCatching { SignalMapping.networkGeneration(telephony?.dataNetworkType ?: 0) }.getOrDefault("")
        val airplane = Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
        val filter = notifications?.currentInterruptionFilter ?: NotificationManager.INTERRUPTION_FILTER_ALL
        // Mode "off" turns DND off entirely, and the ALL and UNKNOWN filters both count as no DND.
        val dnd = s.dndMode != "off" &&
            filter != NotificationManager.INTERRUPTION_FILTER_ALL && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN
        // In "dots" mode DND hides the cell dots and shows the extra icons instead.
        val dndAsDots = dnd && s.dndMode == "dots"
        // The event is taken at read time, so each re-read reflects the arbiter's current event or
        // none.
        val event = arbiter.tick()
        // With the feature off an empty default state is used, whatever the last broadcast held.
        val download = if (hook.features.has(DuoFeature.DOWNLOAD)) DownloadProgress.current else DownloadProgress.State()
        return DuoMapping.visual(
            level = battery.level,
            charging = s.showChargingBolt && shouldShowCharging(battery.level, battery.plugged, battery.status),
            saver = power?.isPowerSaveMode == true,
            showPercent = s.showPercent,
            rssi = wifiDots,
            network = if (cellLevel <= 0) 0 else SignalMapping.cellDotsForBars(cellLevel, 4),
            airplane = airplane && s.showAirplane,
            dnd = dnd && s.showDnd,
            wifi = wifiConnected && s.showWifiGlyph,
            netLabel = netLabel,
            showNetDots = s.showCellDots && !dndAsDots,
            showExtraIcons = dndAsDots,
            density = s.wifiDots,
            clockStyle = s.middleSlot,
            clockMainText = formatClockTime(DateFormat.is24HourFormat(context), System.currentTimeMillis(), Locale.getDefault()),
        ).let {
            // The wash's legs leave the ring's top gap free when it holds the bolt or the percent.
            val wash = download.toWash(it.charging, it.showPercent && it.middleStyle != "percent")
            // With no event the id is 0 and the event is hidden.
            it.copy(eventId = event?.riveId ?: 0, eventVisible = event != null, wash = wash)
        }
    }

    private fun push() {
        val visual = read()
        // Compared with equals against the last render, so repeated broadcasts with no visible
        // change do nothing.
        if (visual == pushed) return
        pushed = visual
        // With no host, pushed is still updated, so an identical visual is not sent later unless
        // refresh or stop clears pushed.
        hook.host?.render(visual)
    }

    companion object {
        /**
         * Value used when no signal reading exists; read needs rssi above it to count Wi-Fi as
         * connected.
         */
        private const val NO_RSSI = -127

        /**
         * The when lists every event type, and the arbiter calls this to reject events whose
         * feature is off.
         */
        private fun eventEnabled(features: FeatureSet, type: LiveEventType): Boolean = features.has(
            when (type) {
                LiveEventType.ALARM -> DuoFeature.EVENT_ALARM
                LiveEventType.FLASHLIGHT -> DuoFeature.EVENT_FLASHLIGHT
                LiveEventType.SCREENSHOT -> DuoFeature.EVENT_SCREENSHOT
                LiveEventType.UNLOCK -> DuoFeature.EVENT_UNLOCK
                LiveEventType.CALL -> DuoFeature.EVENT_CALL
            },
        )

        /** Offers the event; an accepted one shows until it expires. */
        @JvmStatic
        fun onLiveEvent(monitor: DuoStateMonitor, type: LiveEventType): Any {
            // A rejected offer returns without pushing or rescheduling.
            val event = monitor.arbiter.offer(type) ?: return Unit
            DuoLog.logInfo("live event ${type.name.lowercase()}")
            monitor.push()
            // Only one tick stays pending, so a new event replaces the previous event's timer.
            monitor.hook.handler.removeCallbacks(monitor.tickTask)
            event.endsAtMillis?.let {
                // The delay is the end time minus now, clamped at 0: an end at 5000 with now at
                // 5200 runs the tick at once. With no end time no tick is scheduled.
                monitor.hook.handler.postDelayed(monitor.tickTask, (it - SystemClock.elapsedRealtime()).coerceAtLeast(0L))
            }
            return Unit
        }

        /** A monitored broadcast arrived: user present is the unlock fallback, anything else re-reads. */
        @JvmStatic
        fun onStateChanged(monitor: DuoStateMonitor, action: String): Any =
            if (action == Intent.ACTION_USER_PRESENT) monitor.onUnlock() else monitor.push()

        /** The same, posted (DuoStateRunnable). */
        @JvmStatic
        fun dispatchState(monitor: DuoStateMonitor, action: String) {
            onStateChanged(monitor, action)
        }

        /** Re-reads now and again at the next minute, which keeps the clock current. */
        @JvmStatic
        fun poll(monitor: DuoStateMonitor) {
            monitor.push()
            monitor.hook.handler.removeCallbacks(monitor.pollTask)
            // Waits until the next minute boundary: at 42,500 ms past the minute the delay is
            // 17,500 ms. The removal above keeps a single pending poll even though start and the
            // task itself both call this.
            monitor.hook.handler.postDelayed(monitor.pollTask, 60_000L - System.currentTimeMillis() % 60_000L)
        }
    }
}

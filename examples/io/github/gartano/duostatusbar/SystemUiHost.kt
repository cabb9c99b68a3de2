package io.github.gartano.duostatusbar

import android.app.AlarmManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PointF
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.preview.DuoLog
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.Orientation
import com.android.keyguard.KeyguardSecurityContainerController
import com.android.systemui.SystemUIApplication
import com.android.systemui.battery.BatteryMeterView
import com.android.systemui.screenshot.ScreenshotController
import com.android.systemui.res.SystemUiResources
import com.android.systemui.shade.ShadeHeaderController
import com.android.systemui.statusbar.CommandQueue
import com.android.systemui.statusbar.phone.CentralSurfacesImpl
import com.android.systemui.statusbar.phone.PhoneStatusBarView
import com.android.systemui.statusbar.phone.StatusBarKeyguardViewManager
import com.android.systemui.statusbar.phone.StatusIconContainer
import com.android.systemui.statusbar.policy.FlashlightControllerImpl
import com.oplus.systemui.separate.OplusQSSimpleHeader
import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.gartano.duostatusbar.hook.DuoElement
import io.github.gartano.duostatusbar.hook.DownloadProgress
import io.github.gartano.duostatusbar.hook.DuoHook
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Member
import java.time.Duration

/**
 * SystemUI as the Xposed framework runs it, on Robolectric: loads the module named in
 * assets/xposed_init into a package, starts the stand-in SystemUI application, adds its status
 * bar and shade header windows, and sends the broadcasts and hooked calls SystemUI would.
 */
class SystemUiHost(val context: Context = RuntimeEnvironment.getApplication()) {
    val app = SystemUIApplication()
    private val central = CentralSurfacesImpl()
    private val windows = context.getSystemService(WindowManager::class.java)!!
    lateinit var bar: PhoneStatusBarView
        private set
    lateinit var shade: FrameLayout
        private set
    /** SystemUI's status icons (Wi-Fi, SIMs) in every icon row. */
    val icons by lazy { SystemUiStatusIcons(this) }

    init {
        XposedBridge.clearHooks()
        freshIosProcess()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(app, context)
    }

    /** What the app saved: [change] applied to the stored portrait settings. */
    fun saveSettings(change: (DuoSettings) -> DuoSettings) {
        DuoPrefs.saveSettings(context, change(DuoPrefs.loadSettings(context, Orientation.PORTRAIT)), Orientation.PORTRAIT)
    }

    /** The framework's part: the entry class from xposed_init, called for [packageName]. */
    fun load(packageName: String) {
        val entry = context.assets.open("xposed_init").bufferedReader().readLines().first { it.isNotBlank() }.trim()
        val module = Class.forName(entry).getDeclaredConstructor().newInstance() as IXposedHookLoadPackage
        module.handleLoadPackage(XC_LoadPackage.LoadPackageParam().also {
            it.packageName = packageName
            it.processName = packageName
            it.classLoader = javaClass.classLoader
        })
    }

    /** SystemUI starts: its application's onCreate, then the status bar is inflated and shown. */
    fun start() {
        XposedBridge.invokeHooked(SystemUIApplication::class.java.getDeclaredMethod("onCreate"), app)
        startCommandQueue()
        bar = PhoneStatusBarView(app).apply {
            setBackgroundColor(Color.BLACK)
            addView(LinearLayout(app).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(px(16), 0, px(16), 0)
                addView(label("9:41").apply { id = SystemUiResources.id("clock") })
                addView(View(app), LinearLayout.LayoutParams(0, 1, 1f))
                addView(systemIcons())
            })
        }
        XposedBridge.invokeHooked(PhoneStatusBarView::class.java.getDeclaredMethod("onFinishInflate"), bar)
        addWindow(bar, px(24))
    }

    /** The shade's header, built through its controller, and OnePlus's simple QS header. */
    fun inflateShade() {
        val header = FrameLayout(app).apply { addView(systemIcons()) }
        XposedBridge.invokeHooked(ShadeHeaderController::class.java.getConstructor(View::class.java), null, header)
        val qs = OplusQSSimpleHeader(app, systemIcons())
        XposedBridge.invokeHooked(OplusQSSimpleHeader::class.java.getDeclaredMethod("onInit"), qs)
        shade = FrameLayout(app).apply {
            setBackgroundColor(Color.rgb(0x20, 0x20, 0x24))
            addView(header, FrameLayout.LayoutParams(-1, px(48)))
            addView(qs, FrameLayout.LayoutParams(-1, px(48)).apply { topMargin = px(48) })
        }
        addWindow(shade, px(96))
    }

    fun setShadeExpanded(expanded: Boolean) {
        XposedBridge.invokeHooked(CentralSurfacesImpl::class.java.getMethod("setPanelExpanded", Boolean::class.java), central, expanded)
        idle(600)
    }

    fun sendBattery(level: Int, charging: Boolean) {
        @Suppress("DEPRECATION")
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, if (charging) BatteryManager.BATTERY_PLUGGED_AC else 0)
            .putExtra(BatteryManager.EXTRA_STATUS,
                if (charging) BatteryManager.BATTERY_STATUS_CHARGING else BatteryManager.BATTERY_STATUS_DISCHARGING))
        idle()
    }

    fun sendWifi(rssi: Int) {
        context.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        context.sendBroadcast(Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, rssi))
        idle()
    }

    /** The app's broadcasts to SystemUI; settings changes are debounced, so this waits them out. */
    fun sendFromApp(action: String, vararg extras: Pair<String, String>) {
        context.sendBroadcast(Intent(action).setPackage("com.android.systemui").apply { extras.forEach { putExtra(it.first, it.second) } })
        idle(400)
    }

    fun settingsChanged() = sendFromApp(DuoHook.ACTION_SETTINGS_CHANGED)

    /** The first Duo element under [root]. */
    fun element(root: View = bar): DuoElement? = when (root) {
        is DuoElement -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { element(root.getChildAt(it)) }
        else -> null
    }

    fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** [view] drawn [scale] times its size into [file] as a PNG. */
    fun png(view: View, file: File, scale: Float = 1f): File {
        val bitmap = Bitmap.createBitmap((view.width * scale).toInt(), (view.height * scale).toInt(), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.BLACK); scale(scale, scale) }.also(view::draw)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    // Live events and element gestures: SystemUI's own calls, through the hooks.
    private val flashlight = FlashlightControllerImpl()
    private val screenshotController = ScreenshotController()
    private lateinit var commandQueue: CommandQueue
    /** The device's screenshots folder, on Robolectric's external storage. */
    val screenshots = File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots").apply { mkdirs() }
    /** The panels the element's gestures opened through the CommandQueue, in order. */
    val opened = ArrayList<String>()

    /** SystemUI builds its CommandQueue; the shade opens for its expand calls. */
    private fun startCommandQueue() {
        commandQueue = XposedBridge.invokeHooked(CommandQueue::class.java.getConstructor(), null) as CommandQueue
        commandQueue.addCallback(object : CommandQueue.Callbacks {
            override fun animateExpandNotificationsPanel() = open("notifications")
            override fun animateExpandSettingsPanel(subPanel: String?) = open("quick settings")
        })
    }

    private fun open(panel: String) {
        opened += panel
        XposedBridge.invokeHooked(CentralSurfacesImpl::class.java.getMethod("setPanelExpanded", Boolean::class.java), central, true)
    }

    /** The torch goes on or off: the flashlight controller dispatches the change to its listeners. */
    fun setFlashlight(on: Boolean) = hooked(FlashlightControllerImpl::class.java.getDeclaredMethod("dispatchListeners", Int::class.java, Boolean::class.java), flashlight, 1, on)

    fun takeScreenshot() = hooked(ScreenshotController::class.java.getMethod("handleScreenshot"), screenshotController)

    /** The keyguard accepted the user's credential. */
    fun authenticate() = hooked(KeyguardSecurityContainerController::class.java.getMethod("showNextSecurityScreenOrFinish", Boolean::class.java, Int::class.java), KeyguardSecurityContainerController(), true, 0)

    fun keyguardFadedAway() = hooked(StatusBarKeyguardViewManager::class.java.getMethod("onKeyguardFadedAway"), StatusBarKeyguardViewManager())

    /** A screenshot app writes [name] into the folder; waits (real time, up to 5 s) for the folder watcher's report. */
    fun saveScreenshotFile(name: String) {
        val reports = DuoLog.dumpBuffer().lines().count { "screenshot file ->" in it }
        File(screenshots, name).writeBytes(ByteArray(64))
        for (i in 0 until 100) {
            if (DuoLog.dumpBuffer().lines().count { "screenshot file ->" in it } > reports) break
            Thread.sleep(50)
        }
        idle()
    }

    /** A download app's public progress broadcast. */
    fun sendDownload(active: Boolean, progress: Int) {
        context.sendBroadcast(Intent(DownloadProgress.ACTION).putExtra(DownloadProgress.EXTRA_ACTIVE, active).putExtra(DownloadProgress.EXTRA_PROGRESS, progress))
        idle()
    }

    fun sendNextAlarmChanged() {
        context.sendBroadcast(Intent(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED))
        idle()
    }

    /** The phone's call state, one of TelephonyManager's EXTRA_STATE_ values. */
    fun sendCallState(state: String) {
        context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        idle()
    }

    /**
     * A point of the element's ring in the bar's coordinates: the ring's centre moved by [dx], [dy]
     * radii (the ring is as wide as the element and sits on its bottom edge).
     */
    fun onRing(dx: Float, dy: Float): PointF {
        val view = element()!!.ui
        val at = IntArray(2).also(view::getLocationInWindow)
        val r = view.width / 2f
        return PointF(at[0] + r + dx * r, at[1] + view.height - r + dy * r)
    }

    /** A finger on the bar at [at]: down, held [holdMs], up, then the double-tap timeout passes. */
    fun tap(at: PointF, holdMs: Long = 50) {
        val down = SystemClock.uptimeMillis()
        touch(down, MotionEvent.ACTION_DOWN, at)
        idle(holdMs)
        touch(down, MotionEvent.ACTION_UP, at)
        idle(400)
    }

    fun doubleTap(at: PointF) {
        val down = SystemClock.uptimeMillis()
        touch(down, MotionEvent.ACTION_DOWN, at)
        idle(50)
        touch(down, MotionEvent.ACTION_UP, at)
        idle(100)
        tap(at)
    }

    fun longPress(at: PointF) = tap(at, holdMs = 800)

    private fun touch(downTime: Long, action: Int, at: PointF) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0)
        XposedBridge.invokeHooked(PhoneStatusBarView::class.java.getDeclaredMethod("onTouchEvent", MotionEvent::class.java), bar, event)
        event.recycle()
    }

    private fun hooked(method: Member, target: Any, vararg args: Any) {
        XposedBridge.invokeHooked(method, target, *args)
        idle()
    }

    private fun systemIcons() = LinearLayout(app).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(icons.container())
        addView(newHooked(BatteryMeterView::class.java.getConstructor(Context::class.java), app).apply { addView(label(" 100%")) })
    }

    private fun label(text: String) = TextView(app).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    private fun addWindow(view: View, height: Int) {
        windows.addView(view, WindowManager.LayoutParams(-1, height, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE))
        idle()
    }

    private fun px(dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
}

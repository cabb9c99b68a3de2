package io.github.gartano.duostatusbar

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.Orientation
import com.android.systemui.SystemUIApplication
import com.android.systemui.battery.BatteryMeterView
import com.android.systemui.res.SystemUiResources
import com.android.systemui.shade.ShadeHeaderController
import com.android.systemui.statusbar.phone.CentralSurfacesImpl
import com.android.systemui.statusbar.phone.PhoneStatusBarView
import com.oplus.systemui.separate.OplusQSSimpleHeader
import de.robv.android.xposed.IXposedHookLoadPackage
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.gartano.duostatusbar.hook.DuoElement
import io.github.gartano.duostatusbar.hook.DuoHook
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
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

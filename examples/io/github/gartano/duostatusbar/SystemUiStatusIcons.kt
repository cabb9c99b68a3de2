package io.github.gartano.duostatusbar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.widget.ImageView
import com.android.systemui.res.SystemUiResources
import com.android.systemui.statusbar.phone.StatusIconContainer
import com.android.systemui.statusbar.phone.ui.IconManager
import com.android.systemui.statusbar.phone.ui.StatusBarIconList
import com.android.systemui.statusbar.pipeline.mobile.ui.view.ModernStatusBarMobileView
import com.oplus.systemui.statusbar.phone.signal.widget.OplusModernStatusBarWifiView
import com.oplus.systemui.statusbar.pipeline.OplusWifiSignalExImpl
import com.oplus.systemui.statusbar.pipeline.mobile.ui.view.OplusStatusBarMobileViewBinder
import de.robv.android.xposed.XposedBridge
import io.github.gartano.duostatusbar.hook.IosBatteryV2
import io.github.gartano.duostatusbar.hook.IosExtras
import io.github.gartano.duostatusbar.hook.IosIconOrder
import io.github.gartano.duostatusbar.hook.IosMobileTypePlacement
import io.github.gartano.duostatusbar.hook.IosResourceEngine
import io.github.gartano.duostatusbar.hook.IosRouteDiagnostics
import io.github.gartano.duostatusbar.hook.IosSlotLayout
import io.github.gartano.duostatusbar.hook.IosStackedSim
import io.github.gartano.duostatusbar.hook.IosV2Log
import org.robolectric.shadows.ShadowSubscriptionManager
import java.lang.reflect.Constructor

/** [constructor] called through its hooks, as SystemUI builds its views once the module is loaded. */
@Suppress("UNCHECKED_CAST")
fun <T> newHooked(constructor: Constructor<T>, vararg args: Any?): T = XposedBridge.invokeHooked(constructor, null, *args) as T

/** A new SystemUI process: the module's iOS parts start uninstalled and inactive. */
fun freshIosProcess() {
    IosResourceEngine.resetForTest()
    IosBatteryV2.resetForTest()
    IosExtras.resetForTest()
    IosStackedSim.resetForTest()
    IosMobileTypePlacement.resetForTest()
    IosIconOrder.clearForTest()
    IosSlotLayout.resetForTest()
    IosRouteDiagnostics.resetForTest()
    IosV2Log.resetForTest()
}

/**
 * SystemUI's status icons as its pipeline shows them in every icon row: one slot list (Wi-Fi,
 * then the SIMs), and per row an IconManager holding the Wi-Fi icon and one icon per SIM, bound by
 * the OxygenOS binders through their hooks. Wi-Fi follows the RSSI broadcast as SystemUI's Wi-Fi
 * pipeline does; the SIMs, the data SIM and their levels are the host's to send.
 */
class SystemUiStatusIcons(private val host: SystemUiHost) {
    private val slots = newHooked(StatusBarIconList::class.java.getConstructor(Array<String>::class.java), arrayOf("wifi", "mobile"))
    private val wifiBinder = OplusWifiSignalExImpl()
    private val rows = mutableListOf<Row>()
    private var wifiLevel = 4
    private val simLevels = linkedMapOf(1 to 4)
    private var dataSub = 1

    private class Row(val manager: IconManager, val wifi: OplusModernStatusBarWifiView, val sims: MutableMap<Int, ModernStatusBarMobileView>)

    init {
        slots.getSlot("wifi").addIcon()
        host.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The framework's five levels over -100..-55 dBm.
                wifiLevel = ((intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -127) + 100) * 4 / 45).coerceIn(0, 4)
                rows.forEach { bindWifi(it.wifi) }
            }
        }, IntentFilter(WifiManager.RSSI_CHANGED_ACTION), Context.RECEIVER_EXPORTED)
        setDataSub(dataSub)
        simLevels.keys.forEach { slots.getSlot("mobile").addIcon() }
    }

    /** A status icon row (built through its hooked constructor) with the current icons, bound. */
    fun container(): StatusIconContainer {
        val container = newHooked(StatusIconContainer::class.java.getConstructor(Context::class.java), host.app)
        val row = Row(IconManager(container), OplusModernStatusBarWifiView(host.app), linkedMapOf())
        row.manager.addHolderView(viewIndex("wifi", 0), row.wifi)
        bindWifi(row.wifi)
        rows += row
        simLevels.keys.forEachIndexed { tag, sub -> addSim(row, sub, tag) }
        return container
    }

    /** The SIMs present now (new ones get an icon in every row) and which one carries data. */
    fun setSims(levels: Map<Int, Int>, dataSub: Int) {
        setDataSub(dataSub)
        for ((sub, level) in levels) {
            if (simLevels.put(sub, level) == null) {
                val tag = slots.getSlot("mobile").numberOfIcons()
                slots.getSlot("mobile").addIcon()
                rows.forEach { addSim(it, sub, tag) }
            }
        }
        rows.forEach { row -> row.sims.keys.forEach { bindSim(row, it) } }
        host.idle()
    }

    private fun setDataSub(sub: Int) {
        dataSub = sub
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(sub)
        host.context.sendBroadcast(Intent("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED"))
    }

    private fun addSim(row: Row, sub: Int, tag: Int) {
        val view = ModernStatusBarMobileView(host.app, sub)
        row.manager.addHolderView(viewIndex("mobile", tag), view)
        row.sims[sub] = view
        bindSim(row, sub)
    }

    private fun viewIndex(slot: String, tag: Int): Int =
        XposedBridge.invokeHooked(StatusBarIconList::class.java.getMethod("getViewIndex", Int::class.java, Int::class.java),
            slots, slots.getSlotIndex(slot), tag) as Int

    private fun bindWifi(view: OplusModernStatusBarWifiView) {
        XposedBridge.invokeHooked(OplusWifiSignalExImpl::class.java.getMethod("bindEx",
            android.view.ViewGroup::class.java, Int::class.java, Boolean::class.java), wifiBinder, view, wifiLevel, true)
    }

    /** The binder's two collectors for the SIM's row: its data state, then its signal level. */
    private fun bindSim(row: Row, sub: Int) {
        val view = row.sims.getValue(sub)
        val data = OplusStatusBarMobileViewBinder.`bindCustEx$1$1$1$1$1`(view)
        XposedBridge.invokeHooked(data.javaClass.getMethod("emit", Any::class.java), data, sub == dataSub)
        val icon = OplusStatusBarMobileViewBinder.`bindCustEx$1$2$1$2$1`(view.findViewById<ImageView>(SystemUiResources.id("mobile_signal")))
        XposedBridge.invokeHooked(icon.javaClass.getMethod("emit", Any::class.java), icon, simLevels.getValue(sub))
    }
}

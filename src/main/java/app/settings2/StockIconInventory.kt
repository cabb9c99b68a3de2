package app.settings2

import android.content.Context
import org.json.JSONArray

/**
 * The stock status-bar icons SystemUI found (StockIconKey's inventory JSON: key, label, kind), kept
 * in the app's settings where the hook writes its reports.
 */
object StockIconInventory {
    private const val KEY = "stock_icon_inventory"

    @JvmStatic
    fun save(context: Context, json: String) {
        context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).edit().putString(KEY, json).apply()
    }

    /** The icons reported, in SystemUI's order; none when nothing (or nothing readable) was reported. */
    @JvmStatic
    fun read(context: Context): List<StockIconItem> = try {
        val array = JSONArray(context.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).getString(KEY, "[]") ?: "[]")
        (0 until array.length()).map { array.getJSONObject(it) }
            .map { StockIconItem(it.getString("key"), it.optString("label", it.getString("key")), it.optString("kind", "OTHER")) }
    } catch (e: Throwable) {
        emptyList()
    }
}

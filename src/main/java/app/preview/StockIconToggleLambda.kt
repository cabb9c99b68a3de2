package app.preview

import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.StockIconItem

/**
 * A stock icon's switch in the picker: on hides [item] (its key joins `hiddenStockIcons`), off
 * shows it again; keys of icons no longer in [icons] are kept as they are. [kind] 3 is the picker's
 * row.
 */
class StockIconToggleLambda(
    private val onChange: (DuoSettings) -> Unit,
    private val settings: DuoSettings,
    private val icons: List<StockIconItem>,
    private val item: StockIconItem,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(hide: Boolean) {
        val hidden = DuoPrefs.splitCsv(settings.hiddenStockIcons).toMutableSet()
        if (hide) hidden += item.key else hidden -= item.key
        onChange(settings.copy(hiddenStockIcons = DuoPrefs.joinCsv(hidden)))
    }
}

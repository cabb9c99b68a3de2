/*
 * Holds an icon's key, label and kind; toString prints them under the StockIconInventoryItem name.
 */
package app.settings2

data class StockIconItem(
    val key: String,
    val label: String,
    val kind: String
) {
    override fun toString(): String = "StockIconInventoryItem(key=$key, label=$label, kind=$kind)"
}

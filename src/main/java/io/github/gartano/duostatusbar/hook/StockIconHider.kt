package io.github.gartano.duostatusbar.hook

/** The stock status icons the user picked to hide. */
object StockIconHider {
    @JvmStatic fun hiddenSlotsMessage(slots: Set<*>): String = "stock icons hidden: ${slots.joinToString()}"
}

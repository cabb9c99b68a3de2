package io.github.gartano.duostatusbar.hook

/** What one stock status bar slot is shown as. */
sealed class IosResourceSlot {
    data class Wifi(val dots: Int) : IosResourceSlot()
    data class Cell(val dots: Int) : IosResourceSlot()
    data class Label(val text: String) : IosResourceSlot()
    /**
     * No dots or text; the stock slot is simply not shown.
     */
    object Hidden : IosResourceSlot()
}

/*
 * Pairs a slot's outer width and height with its leaf box and optional label box.
 */
package io.github.gartano.duostatusbar.hook

internal data class IosSlotMetrics(
    val outerWidth: Int,
    val outerHeight: Int,
    val leaf: IosSlotBox,
    val label: IosSlotBox? = null,
)

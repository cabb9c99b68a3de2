/*
 * Holds one slot box's integer width, height and left/top offset.
 */
package io.github.gartano.duostatusbar.hook

internal data class IosSlotBox(
    val width: Int,
    val height: Int,
    val left: Int,
    val top: Int,
)

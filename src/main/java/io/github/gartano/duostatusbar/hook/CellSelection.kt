/*
 * Immutable value pairing a dot count with its slot, subscription and source.
 */
package io.github.gartano.duostatusbar.hook

data class CellSelection(
    val dots: Int,
    val slot: Int,
    val subscriptionId: Int,
    val src: String,
    val fallback: Boolean,
)

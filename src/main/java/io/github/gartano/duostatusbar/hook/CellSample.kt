/*
 * Immutable per-slot signal reading; whether it counts as available is computed from src.
 */
package io.github.gartano.duostatusbar.hook

/** Per-SIM cellular bar reading for one slot. */
data class CellSample(
    val slot: Int,
    val subscriptionId: Int,
    val raw: Int,
    val count: Int,
    val maxIndex: Int,
    val rat: String,
    val dbm: Int,
    val metric: String,
    val dots: Int,
    val src: String,
    val airplane: Boolean,
) {
    /**
     * Recomputed on each access; false only when src is exactly "unavailable".
     */
    val available: Boolean
        get() = src != "unavailable"
}

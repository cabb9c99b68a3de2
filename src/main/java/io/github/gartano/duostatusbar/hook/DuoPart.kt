package io.github.gartano.duostatusbar.hook

/** Which part of the Duo element one view shows; split indicators put them in a second view. */
enum class DuoPart {
    FULL,
    RING,
    INDICATORS;

    /** The share of [visual] this part draws. */
    fun apply(visual: DuoVisual): DuoVisual = when (this) {
        FULL -> visual
        RING -> visual.copy(showIndicators = false)
        INDICATORS -> visual.copy(showRing = false)
    }
}

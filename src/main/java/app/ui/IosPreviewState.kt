/*
 * Holds the dark flag together with the cell, wifi and battery visuals.
 */
package app.ui

import io.github.gartano.duostatusbar.hook.IosVisual

internal data class IosPreviewState(
    val dark: Boolean,
    val cell: IosVisual,
    val wifi: IosVisual,
    val battery: IosVisual,
)

/*
 * Cellular-signal drawable that fixes the glyph kind to CELL and forwards all other arguments to
 * IosGlyphDrawable.
 */
package io.github.gartano.duostatusbar.hook

internal class IosCellDrawable(
    visual: IosVisual?,
    width: Int,
    height: Int,
    userTransform: IosUserTransform = IosUserTransform(),
    relativeSize: Boolean = false,
    captureColorFilter: Boolean = false,
) : IosGlyphDrawable(IosIconKind.CELL, visual, width, height, userTransform, relativeSize, captureColorFilter)

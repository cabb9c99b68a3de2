/*
 * Battery-specific drawable that fixes the glyph kind to BATTERY and passes every other argument
 * to IosGlyphDrawable unchanged.
 */
package io.github.gartano.duostatusbar.hook

internal class IosBatteryDrawable(
    visual: IosVisual?,
    width: Int,
    height: Int,
    userTransform: IosUserTransform = IosUserTransform(),
    relativeSize: Boolean = false,
    captureColorFilter: Boolean = false,
) : IosGlyphDrawable(IosIconKind.BATTERY, visual, width, height, userTransform, relativeSize, captureColorFilter)

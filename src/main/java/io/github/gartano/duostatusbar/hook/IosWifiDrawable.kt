package io.github.gartano.duostatusbar.hook

/**
 * Synthetic iOS-style Wi-Fi glyph. [IosGlyphDrawable] provides the drawing, failure and
 * user-transform behaviour shared with battery and cellular.
 */
internal class IosWifiDrawable(
    visual: IosVisual?,
    width: Int,
    height: Int,
    userTransform: IosUserTransform = IosUserTransform(),
    relativeSize: Boolean = false,
    captureColorFilter: Boolean = false,
) : IosGlyphDrawable(
    IosIconKind.WIFI,
    visual,
    width,
    height,
    userTransform,
    relativeSize,
    captureColorFilter,
)

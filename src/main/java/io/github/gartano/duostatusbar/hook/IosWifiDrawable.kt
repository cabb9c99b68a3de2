package io.github.gartano.duostatusbar.hook

/**
 * Synthetic iOS-style Wi-Fi glyph. [IosGlyphDrawable] provides the drawing, failure and
 * user-transform behaviour shared with battery and cellular.
 */
internal class IosWifiDrawable(
    visual: IosVisual?,
    intrinsicW: Int,
    intrinsicH: Int,
    userTransform: IosUserTransform = IosUserTransform(),
    preserveDeviceIntrinsicBounds: Boolean = false,
    useSourceIntrinsicBounds: Boolean = false,
) : IosGlyphDrawable(
    IosIconKind.WIFI,
    visual,
    intrinsicW,
    intrinsicH,
    userTransform,
    preserveDeviceIntrinsicBounds,
    useSourceIntrinsicBounds,
)

/*
 * Factory that picks the drawable subclass for an icon kind and forwards the visual, size,
 * transform and flags unchanged. A null visual is passed through to the subclass as given.
 */
package io.github.gartano.duostatusbar.hook

internal object IosDrawables {
    fun create(
        kind: IosIconKind,
        visual: IosVisual?,
        width: Int,
        height: Int,
        userTransform: IosUserTransform = IosUserTransform(),
        relativeSize: Boolean = false,
        captureColorFilter: Boolean = false,
    ): IosGlyphDrawable = when (kind) {
        IosIconKind.BATTERY -> IosBatteryDrawable(visual, width, height, userTransform, relativeSize, captureColorFilter)
        IosIconKind.WIFI -> IosWifiDrawable(visual, width, height, userTransform, relativeSize, captureColorFilter)
        IosIconKind.CELL -> IosCellDrawable(visual, width, height, userTransform, relativeSize, captureColorFilter)
    }
}

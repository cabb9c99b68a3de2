/*
 * Lists the known device families and says which of them take each part of the v2 path; iosRoute
 * picks V2 only when enabled, the family is an engine family, and both engine and surface are
 * ready.
 */
package io.github.gartano.duostatusbar.hook

internal object IosV2Profile {
    val FAMILIES: List<String> = listOf(
        "oxygenos",
        "samsung",
        "hyperos",
        "nothing",
        "motorola",
        "vivo",
        "aosp",
        "coloros",
        "honor",
    )

    /**
     * Battery handling follows the engine set, oxygenos and samsung.
     */
    fun batteryFamily(id: String): Boolean = engineFamily(id)

    fun engineFamily(id: String): Boolean = id == "oxygenos" || id == "samsung"

    fun typePlacementFamily(id: String): Boolean = id == "oxygenos"

    fun orderFamily(id: String): Boolean = id == "oxygenos"
}

internal fun iosRoute(enabled: Boolean, familyId: String, engineReady: Boolean, surfaceReady: Boolean): IosRoute =
    if (!enabled) IosRoute.NONE
    else if (IosV2Profile.engineFamily(familyId) && engineReady && surfaceReady) IosRoute.V2
    else IosRoute.NONE

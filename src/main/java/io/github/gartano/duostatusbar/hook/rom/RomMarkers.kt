package io.github.gartano.duostatusbar.hook.rom

/**
 * SystemUI package markers read from the package manager.
 */
data class RomMarkers(
    val read: Boolean = false,
    val systemUiApplicationClass: String = "",
    val systemUiSourceDir: String = "",
) {
    /**
     * Either marker suffices: the source path uses a case-insensitive substring match, the class
     * name an exact match after trimming.
     */
    val hasHyperOsMarker: Boolean
        get() = systemUiSourceDir.contains(
            "MiuiSystemUI",
            ignoreCase = true,
        ) ||
            systemUiApplicationClass.trim() == "MiuiSystemUIApplication"

    /**
     * True only when markers have been read and clearly identify a NON-HyperOS SystemUI.
     * Absence of markers (e.g. PackageManager unavailable) is not proof of non-HyperOS.
     */
    val provesNonMiui: Boolean
        get() = read &&
            !hasHyperOsMarker &&
            (!systemUiSourceDir.isBlank() || !systemUiApplicationClass.isBlank())

    companion object {
        val UNKNOWN = RomMarkers()

        // When both markers are blank, read is false and the result equals UNKNOWN, so empty data
        // never proves non-MIUI.
        fun of(systemUiApplicationClass: String = "", systemUiSourceDir: String = "") =
            RomMarkers(
                read = !systemUiSourceDir.isBlank() || !systemUiApplicationClass.isBlank(),
                systemUiApplicationClass = systemUiApplicationClass,
                systemUiSourceDir = systemUiSourceDir,
            )
    }
}

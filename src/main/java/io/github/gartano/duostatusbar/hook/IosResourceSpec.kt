/*
 * Holds one resource entry: name, kind, integer value, optional label, package name and raw id,
 * with package and raw id defaulting.
 */
package io.github.gartano.duostatusbar.hook

internal data class IosResourceSpec(
    val name: String,
    val kind: IosResourceKind,
    val value: Int,
    val label: String = "",
    val packageName: String = DEFAULT_PACKAGE,
    val rawId: Int = 0,
) {
    companion object {
        const val DEFAULT_PACKAGE = ""
    }
}

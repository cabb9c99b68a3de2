/*
 * Keeps the latest route and family given to update and reports them as one diagnostic line; both
 * fields are volatile so other threads read the newest values.
 */
package io.github.gartano.duostatusbar.hook

internal object IosRouteDiagnostics : IosDiagnosticSource {
    @Volatile private var route: IosRoute = IosRoute.NONE
    @Volatile private var family: String = "none"

    override fun diagnosticLines(): List<String> =
        listOf("ios v2 route=${route.name.lowercase()} family=$family")

    fun update(route: IosRoute, family: String) {
        this.route = route
        // A blank family is stored as "none", so the diagnostic line never shows an empty family.
        this.family = family.ifBlank { "none" }
    }

    internal fun resetForTest() {
        update(IosRoute.NONE, "none")
    }
}

/*
 * Synchronized registry of diagnostic sources, matched by identity, whose lines() gathers their
 * text.
 */
package io.github.gartano.duostatusbar.hook

object IosDiagnostics {
    private val sources = mutableListOf<IosDiagnosticSource>()

    @Synchronized
    fun register(source: IosDiagnosticSource) {
        // Identity check keeps each source instance at most once, even when equals would match
        // another.
        if (sources.none { it === source }) sources += source
    }

    @Synchronized
    fun unregister(source: IosDiagnosticSource) {
        sources.removeAll { it === source }
    }

    /** Sources are matched by identity; static for the Java dispatchers. */
    @JvmStatic fun matchesSource(source: IosDiagnosticSource, candidate: IosDiagnosticSource): Boolean = candidate === source

    @Synchronized
    fun lines(): List<String> {
        if (sources.isEmpty()) return emptyList()
        // A throwing source is logged once under one key and contributes nothing. Blank lines are
        // dropped, and duplicates keep their first position.
        return sources.toList().flatMap {
            try {
                it.diagnosticLines()
            } catch (t: Throwable) {
                IosV2Log.failureOnce("diag.source", t)
                emptyList()
            }
        }
            .filterNot { it.isBlank() }
            .distinct()
    }
}

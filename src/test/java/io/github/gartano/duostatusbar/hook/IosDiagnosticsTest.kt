/*
 * Registers sources with the shared IosDiagnostics registry and checks that lines() joins them in
 * order. Sources that throw are skipped, and blank and duplicate lines are dropped.
 */
package io.github.gartano.duostatusbar.hook

import org.junit.Assert.assertEquals
import org.junit.Test

/** The iOS diagnostics registry: one entry per source, throwing sources skipped, blank and repeated lines dropped. */
class IosDiagnosticsTest {
    @Test
    fun linesSkipThrowingSourcesAndDropBlankOrRepeatedLines() {
        val a = IosDiagnosticSource { listOf("ios a", "", "shared") }
        val b = IosDiagnosticSource { listOf("shared", "ios b") }
        val broken = IosDiagnosticSource { error("boom") }
        // a is registered twice but counts once, and broken's throw does not stop b from
        // contributing.
        listOf(a, a, broken, b).forEach(IosDiagnostics::register)
        try {
            assertEquals(listOf("ios a", "shared", "ios b"), IosDiagnostics.lines())
            IosDiagnostics.unregister(a)
            assertEquals(listOf("shared", "ios b"), IosDiagnostics.lines())
        } finally {
            // Unregisters all the sources so they do not leak into later tests.
            listOf(a, broken, b).forEach(IosDiagnostics::unregister)
        }
    }
}

/*
 * Runs a block only the first time a key is seen and returns whether it ran.
 */
package io.github.gartano.duostatusbar.hook

import java.util.concurrent.ConcurrentHashMap

/** Thread-safe once-per-key guard for hot-path diagnostics. */
internal class LogOnce {
    private val seen = ConcurrentHashMap.newKeySet<String>()

    fun once(key: String, block: () -> Unit): Boolean {
        // The key is recorded before the block runs, so a block that throws is never retried.
        if (!seen.add(key)) return false
        block()
        return true
    }
}

package io.github.gartano.duostatusbar.hook

/**
 * Registration keys added and removed.
 */
internal data class RegistrationDiff<K>(val added: Set<K>, val removed: Set<K>) {
    /**
     * Empty only when nothing was added and nothing was removed.
     */
    val isEmpty get() = added.isEmpty() && removed.isEmpty()
}

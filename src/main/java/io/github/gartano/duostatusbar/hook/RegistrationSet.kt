package io.github.gartano.duostatusbar.hook

/**
 * Reconciles a desired key set against the live installed map: uninstalls keys that left the
 * desired set, installs keys that entered it, and leaves the overlap alone. Installer and
 * uninstaller failures are swallowed; a key whose install fails or yields null stays out.
 */
internal class RegistrationSet<K, H>(
    private val installer: (K) -> H?,
    private val uninstaller: (H) -> Unit
) {
    private val live = LinkedHashMap<K, H>()

    @Synchronized
    fun apply(desired: Set<K>): RegistrationDiff<K> {
        val removed = LinkedHashSet<K>()
        // Iterate over a copy of the keys, because removing from live while walking its own key
        // view would throw ConcurrentModificationException.
        for (id in live.keys.toList()) {
            if (id in desired) continue
            val handle = live.remove(id) ?: continue
            // A throwing uninstaller is ignored; the key is still dropped from live and reported
            // as removed.
            runCatching { uninstaller(handle) }
            removed.add(id)
        }
        val installed = LinkedHashSet<K>()
        for (id in desired) {
            if (id in live) continue  // overlap: no-op
            // If the installer throws or returns null, the key is not recorded, so the next apply
            // with it desired tries again.
            val handle = runCatching { installer(id) }.getOrNull() ?: continue
            live[id] = handle
            installed.add(id)
        }
        return RegistrationDiff(added = installed, removed = removed)
    }

    @Synchronized
    fun clear(): Set<K> {
        val all = live.keys.toSet()
        // Handles are copied and the map emptied before uninstalling, so a throwing uninstaller
        // cannot leave entries behind.
        val handles = live.values.toList()
        live.clear()
        for (handle in handles) runCatching { uninstaller(handle) }
        return all
    }

    @Synchronized
    fun installed(): Set<K> = live.keys.toSet()
}

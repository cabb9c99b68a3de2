/*
 * Prefixes a stale-dump banner to a dump whose first "version:" line names a different version;
 * blank dumps and those without such a line return unchanged.
 */
package app.ui

internal object DiagnosticDumpChecker {
    val versionRegex = Regex("""^\s*version:\s*(\S+)""")

    fun guardStaleDump(dump: String): String {
        if (dump.isBlank()) return dump
        val dumpVersion = dump.lineSequence()
            .mapNotNull { versionRegex.find(it)?.groupValues?.get(1) }
            .firstOrNull()
        return if (dumpVersion != null && dumpVersion != "2.1.1") {
            "[stale diagnostic dump from $dumpVersion; app is 2.1.1; do not read it as this run]\n$dump"
        } else {
            dump
        }
    }
}

/*
 * Builds one-line logs of key=value fields for hook and surface events and hands each one to the
 * imported logger. event passes every field through sanitize, which flattens the text, masks
 * secrets and e-mail addresses using SECRET_KEYS, EMAIL_REGEX and redactMatch, and then truncates
 * it. The string constants are not referenced inside this object.
 */
package io.github.gartano.duostatusbar.hook

import app.preview.DuoLog as Logger
import java.util.regex.Pattern

object DuoLog {
    /**
     * FIELD_LIMIT applies to every field except detail, which is cut at DETAIL_LIMIT instead.
     */
    private const val FIELD_LIMIT = 160
    private const val DETAIL_LIMIT = 240

    const val RESOLVE_NO_CANDIDATE = "RESOLVE_NO_CANDIDATE"
    const val HOOK_INSTALL_FAILED = "HOOK_INSTALL_FAILED"
    const val RESTORE_FAILED = "RESTORE_FAILED"
    const val HOOK_ABSENT = "HOOK_ABSENT"
    const val PANEL_HOOK_ABSENT = "PANEL_HOOK_ABSENT"
    const val PANEL_ALIAS_UNVERIFIED = "PANEL_ALIAS_UNVERIFIED"
    const val ATTACH_ZERO_WIDTH = "ATTACH_ZERO_WIDTH"
    const val SURFACE_DISABLED = "SURFACE_DISABLED"
    const val PROFILE_ASSET_MISSING = "PROFILE_ASSET_MISSING"

    /**
     * Fields left unset log as "-", so each record carries the same keys in the same order.
     */
    fun event(
        ui: String,
        surface: String,
        stage: String,
        clazz: String = "-",
        id: String = "-",
        hook: String = "-",
        result: String,
        reason: String = "-",
        detail: String = "-",
        build: String = "2.1.1"
    ) {
        Logger.logInfo(
            "ui=${sanitize(ui, FIELD_LIMIT)}" +
            " surface=${sanitize(surface, FIELD_LIMIT)}" +
            " stage=${sanitize(stage, FIELD_LIMIT)}" +
            " class=${sanitize(clazz, FIELD_LIMIT)}" +
            " id=${sanitize(id, FIELD_LIMIT)}" +
            " hook=${sanitize(hook, FIELD_LIMIT)}" +
            " result=${sanitize(result, FIELD_LIMIT)}" +
            " reason=${sanitize(reason, FIELD_LIMIT)}" +
            " detail=${sanitize(detail, DETAIL_LIMIT)}" +
            " build=${sanitize(build, FIELD_LIMIT)}"
        )
    }

    // Flattens the value to one printable line, then redacts sensitive key=value pairs and e-mail addresses.
    internal fun sanitize(value: String, limit: Int): String {
        // CRLF is replaced before lone CR and LF, so "a\r\nb" becomes "a b" with one space, not
        // two; other control characters and DEL are dropped.
        val normalized = value
            .replace("\r\n", " ")
            .replace('\r', ' ')
            .replace('\n', ' ')
            .filter { it.code >= 32 && it != '\u007f' }
            .trim()
        // Keys match case-insensitively, and the value is either a quoted string or the next run
        // of non-space text, so "Token = abc def" becomes "Token=[redacted] def".
        val redacted = SECRET_KEYS.fold(normalized) { acc, key ->
            Regex("""(?i)(${Pattern.quote(key)})\s*=\s*("[^"]*"|'[^']*'|\S+)""")
                .replace(acc) { m -> redactMatch(m) }
        }.replace(EMAIL_REGEX, "[redacted]")
        // The limit counts the redacted text, and an empty result becomes "-".
        return redacted.take(limit).ifEmpty { "-" }
    }

    /** A matched secret key=value pair with its value masked; static for the Java dispatchers. */
    @JvmStatic fun redactMatch(m: MatchResult): String = m.groupValues[1] + "=[redacted]"

    /**
     * No word boundary is required, so "myToken=x" also becomes "myToken=[redacted]".
     */
    private val SECRET_KEYS = listOf(
        "ssid", "imei", "serial", "token", "password", "secret", "account", "email"
    )
    private val EMAIL_REGEX = Regex("""[A-Za-z0-9._%+\-]+@[A-Za-z0-9.\-]+\.[A-Za-z]{2,}""")
}

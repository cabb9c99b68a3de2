/*
 * Finds the newest available release by asking the relay endpoint first and falling back to the
 * GitHub releases list. Both paths fetch JSON over HTTP with httpGet, turn the entries into
 * UpdateInfo objects and pick the highest one with VERSION_ORDER. VERSION_ORDER relies on isNewer,
 * which parses each version with VERSION_PATTERN and compares the numbers first, then the
 * prerelease tags. Any failure is logged and ends that path. The relay result wins whenever it
 * yields an update.
 */
package app.settings2

import app.preview.DuoLog
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Looks up the newest release, from the relay worker first and GitHub Releases second. */
object UpdateChecker {

    /**
     * Groups 1 to 3 are major, minor and the optional patch, and group 4 is the optional
     * prerelease suffix after a hyphen.
     */
    private val VERSION_PATTERN = Regex("""(\d+)\.(\d+)(?:\.(\d+))?(?:-([0-9A-Za-z.-]+))?""")

    /** Orders updates by version so the newest compares greatest (see [isNewer]). */
    private val VERSION_ORDER = Comparator<UpdateInfo> { x, y ->
        when {
            // A version that fails to parse makes isNewer false both ways, so it compares as equal
            // to anything.
            isNewer(x.version, y.version) -> 1
            isNewer(y.version, x.version) -> -1
            else -> 0
        }
    }

    /** Newest update: relay worker first, GitHub fallback second. */
    fun fetchLatest(): UpdateInfo? {
        // Trailing slashes are trimmed so that appending "/releases" cannot produce a double
        // slash.
        val relay = "https://relay.example".trim().trimEnd('/')
        if (relay.isNotBlank()) {
            try {
                // A null parse result, as well as an exception, falls through to the GitHub
                // lookup.
                parseRelayJson(httpGet("$relay/releases"))?.let { return it }
            } catch (t: Throwable) {
                DuoLog.w { "relay update check: ${t.javaClass.simpleName}: ${t.message}" }
            }
        }
        return try {
            // Only the first 20 releases GitHub returns are considered. An empty list gives null.
            parseReleases(httpGet("https://api.github.com/repos/example-dev/duoStatusBar/releases?per_page=20")).maxWithOrNull(VERSION_ORDER)
        } catch (t: Throwable) {
            DuoLog.w { "github update check: ${t.javaClass.simpleName}: ${t.message}" }
            null
        }
    }

    /** Parses the relay's /releases JSON: its "latest" entry if that has a version, else the highest listed release. */
    internal fun parseRelayJson(json: String): UpdateInfo? {
        val obj = JSONObject(json)
        // A "latest" object counts only if it has a "version" key, and then it is returned without
        // looking at "releases".
        obj.optJSONObject("latest")?.takeIf { it.has("version") }?.let { return parseRelease(it) }
        val releases = obj.optJSONArray("releases") ?: return null
        // Entries that are not JSON objects are skipped. An empty array yields null.
        return (0 until releases.length())
            .mapNotNull { releases.optJSONObject(it)?.let(::parseRelease) }
            .maxWithOrNull(VERSION_ORDER)
    }

    private fun parseRelease(obj: JSONObject): UpdateInfo {
        // Missing fields come back from optString as empty strings, and the relay version is not
        // checked against VERSION_PATTERN.
        val version = obj.optString("version")
        val page = obj.optString("pageUrl").ifEmpty { "https://github.com/example-dev/duoStatusBar/releases" }
        val apk = obj.optString("apkUrl")
        // The hash is lowercased to match the lowercase hex form of UpdateInfo.sha256.
        val sha = obj.optString("sha256").lowercase()
        val prerelease = obj.optBoolean("prerelease", false)
        return UpdateInfo(version, page, apk, sha, prerelease)
    }

    private fun httpGet(url: String): String {
        val conn = (URL(NetBase.url(url)).openConnection() as HttpURLConnection).apply {
            // The 8-second limit applies to connecting and to each read separately.
            connectTimeout = HTTP_TIMEOUT_MS
            readTimeout = HTTP_TIMEOUT_MS
            setRequestProperty("Accept", "application/vnd.github+json")
            setRequestProperty("User-Agent", "duoStatusBar")
        }
        try {
            // Any status other than 200 throws IllegalStateException with the code, which
            // fetchLatest catches. The finally block still disconnects.
            check(conn.responseCode == HttpURLConnection.HTTP_OK) { "HTTP ${conn.responseCode}" }
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /** Parses GitHub's /releases array, keeping only non-draft releases whose name or tag carries a parseable version. */
    internal fun parseReleases(json: String): List<UpdateInfo> {
        val arr = JSONArray(json)
        val results = ArrayList<UpdateInfo>(arr.length())
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            if (obj.optBoolean("draft", false)) continue
            // The name is preferred over tag_name, and only the matched part is kept; for example,
            // "Release v1.4.2-beta.1 (final)" becomes "1.4.2-beta.1".
            val version = (obj.optString("name").ifEmpty { obj.optString("tag_name") })
                .let { VERSION_PATTERN.find(it)?.value } ?: continue
            val page = obj.optString("html_url").ifEmpty { "https://github.com/example-dev/duoStatusBar/releases" }
            val assets = obj.optJSONArray("assets")
            // The first asset whose name ends in .apk, ignoring case, supplies the download URL.
            val apkUrl = (0 until (assets?.length() ?: 0)).firstNotNullOfOrNull { j ->
                val a = assets?.optJSONObject(j) ?: return@firstNotNullOfOrNull null
                if (a.optString("name").endsWith(".apk", ignoreCase = true)) a.optString("browser_download_url") else null
            }.orEmpty()
            val apkSha256 = (0 until (assets?.length() ?: 0)).firstNotNullOfOrNull { j ->
                val a = assets?.optJSONObject(j) ?: return@firstNotNullOfOrNull null
                if (!a.optString("name").endsWith(".apk", ignoreCase = true)) return@firstNotNullOfOrNull null
                val digest = a.optString("digest")
                // Only a digest of the form "sha256:" followed by 64 hex digits gives a hash;
                // otherwise the search moves on to later .apk assets.
                Regex("""sha256:([0-9a-fA-F]{64})""").find(digest)?.groupValues?.get(1)?.lowercase()
            }.orEmpty()
            val prerelease = obj.optBoolean("prerelease", false)
            results.add(UpdateInfo(version, page, apkUrl, apkSha256, prerelease))
        }
        return results
    }

    /**
     * True when [current] is a higher version than [candidate]: numeric core compared left to right,
     * then a stable release above a prerelease, then the prerelease tags.
     */
    internal fun isNewer(current: String, candidate: String): Boolean {
        val c = parseVersion(current) ?: return false
        val d = parseVersion(candidate) ?: return false
        // For example, 1.10.0 against 1.9.5 decides at the minor number: 10 > 9, so the result is
        // true.
        for (i in 0..2) if (c.nums[i] != d.nums[i]) return c.nums[i] > d.nums[i]
        // For example, 2.0.0 against 2.0.0-rc.1 is true, because a stable release outranks a
        // prerelease with the same core.
        return if (c.pre.isEmpty() && d.pre.isNotEmpty()) {
            true
        } else if (c.pre.isNotEmpty() && d.pre.isEmpty()) {
            false
        } else {
            // When neither version has a tag the comparison gives 0, so equal versions are never
            // newer.
            comparePrereleaseTags(c.pre, d.pre) > 0
        }
    }

    private fun comparePrereleaseTags(a: String, b: String): Int {
        if (a == b) return 0
        val la = a.split(*charArrayOf('.'))
        val lb = b.split(*charArrayOf('.'))
        val maxLen = maxOf(la.size, lb.size)
        for (i in 0 until maxLen) {
            // When one tag runs out first it ranks lower; for example, "rc" against "rc.1" gives
            // -1.
            val sa = la.getOrNull(i) ?: return -1
            val sb = lb.getOrNull(i) ?: return 1
            val na = sa.toIntOrNull()
            val nb = sb.toIntOrNull()
            when {
                // Numeric parts compare by value; for example, "beta.2" against "beta.10" gives 2
                // - 10 < 0.
                na != null && nb != null -> if (na != nb) return na - nb
                // A numeric part ranks below a non-numeric one.
                na != null -> return -1
                nb != null -> return 1
                sa != sb -> return if (sa < sb) -1 else 1
            }
        }
        return 0
    }

    private fun parseVersion(s: String): Semver? {
        // find accepts the first version-like substring anywhere, so "v2.3" parses as 2.3.0.
        val m = VERSION_PATTERN.find(s) ?: return null
        val parts = m.groupValues
        val nums = listOf(
            parts[1].toIntOrNull() ?: 0,
            parts[2].toIntOrNull() ?: 0,
            parts[3].ifEmpty { "0" }.toIntOrNull() ?: 0,
        )
        return Semver(nums, parts[4])
    }

    private const val HTTP_TIMEOUT_MS = 8_000
}

/*
 * Logs retries, failures and branch choices at most once per key while counting every retry and
 * failure call, and keeps the first retry or failure as one compact string. A shared concurrent
 * key set gates the once-only log lines, atomic counters hold totals, and firstFailure is written
 * at most once under firstLock. Each public entry point wraps its work in runCatching, so
 * exceptions raised while logging are swallowed rather than thrown to callers.
 */
package io.github.gartano.duostatusbar.hook

import app.preview.DuoLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object IosV2Log {
    /**
     * Keys look like "retry:site", "failure:site" or "branch:site:branch"; both failureOnce
     * overloads share the failure key, so a site logs one failure line whichever overload runs
     * first.
     */
    private val seen: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

    // Counters are atomic so they may be bumped from any thread.
    private val retryCounter = AtomicInteger(0)
    private val failureCounter = AtomicInteger(0)
    /**
     * The first retry or failure, with spaces and line breaks turned to underscores and cut to 120
     * characters.
     */
    @Volatile private var firstFailure: String? = null
    private val firstLock = Any()

    internal fun resetForTest() {
        runCatching {
            seen.clear()
            retryCounter.set(0)
            failureCounter.set(0)
            synchronized(firstLock) { firstFailure = null }
        }
    }

    fun retry(site: String, reason: String) {
        runCatching {
            retryCounter.incrementAndGet()
            // The counter is bumped before this check, so repeat calls still count; the check only
            // skips token work, and once rechecks atomically.
            if (seen.contains("retry:$site")) return
            val r = reason.token()
            noteFirst("retry $site $r")
            once("retry:$site") { logRetry(site, r) }
        }
    }

    fun failureOnce(site: String, e: Throwable?) {
        runCatching {
            failureCounter.incrementAndGet()
            val key = "failure:$site"
            if (seen.contains(key)) return
            val r = e.describe()
            noteFirst("failure $site $r")
            once(key) { logFailure(site, r) }
        }
    }

    fun failureOnce(site: String, reason: String) {
        runCatching {
            failureCounter.incrementAndGet()
            val key = "failure:$site"
            if (seen.contains(key)) return
            val r = reason.token()
            noteFirst("failure $site $r")
            once(key) { logFailureOnce(site, r) }
        }
    }

    fun branchOnce(site: String, branch: String) {
        runCatching {
            if (seen.contains("branch:$site:$branch")) return
            once("branch:$site:$branch") { logBranch(site, branch) }
        }
    }

    // The log lines of the once-guarded blocks above; static for Java callers.
    @JvmStatic fun logRetry(site: String, reason: String): Any = DuoLog.logInfo("ios v2 $site retry: $reason")
    @JvmStatic fun logFailure(site: String, reason: String): Any = DuoLog.logInfo("ios v2 $site failed: $reason")
    @JvmStatic fun logFailureOnce(site: String, reason: String): Any = logFailure(site, reason)
    /**
     * The once key uses the raw branch, so only the printed text is shortened here.
     */
    @JvmStatic fun logBranch(site: String, branch: String): Any = DuoLog.logInfo("ios v2 $site: ${branch.token()}")

    val failures: Int get() = failureCounter.get()
    val retries: Int get() = retryCounter.get()
    val first: String
        get() {
            val f: String?
            synchronized(firstLock) { f = firstFailure }
            // Reads "none" until some retry or failure has been recorded.
            return f ?: "none"
        }

    // Runs block only for the caller that first adds key; returns whether it ran to completion.
    fun once(key: String, block: () -> Unit): Boolean {
        return runCatching {
            // The key stays in the set even if block throws, so that block never runs again and
            // the call returns false.
            if (!seen.add(key)) return false
            block()
            true
        }.getOrDefault(false)
    }

    // First failure wins; later ones never overwrite it.
    private fun noteFirst(s: String) {
        // Unlocked fast path on the volatile field; the check is repeated under the lock so two
        // racing threads cannot both write.
        if (firstFailure != null) return
        synchronized(firstLock) {
            if (firstFailure == null) {
                // For example "failure draw IllegalStateException: bad" is stored as
                // "failure_draw_IllegalStateException:_bad".
                firstFailure = s.replace(' ', '_').replace('\n', '_').replace('\r', '_').take(STATE_CAP)
            }
        }
    }

    private fun Throwable?.describe(): String {
        val name = this?.javaClass?.simpleName ?: "Throwable"
        val msg = this?.message
        // A null throwable gives "Throwable", and a blank message leaves only the class's simple
        // name.
        return if (msg.isNullOrBlank()) name else "$name: $msg"
    }

    private fun String.token(): String =
        if (length > STATE_CAP || indexOf('\n') >= 0 || indexOf('\r') >= 0) {
            replace('\n', '_').replace('\r', '_').take(STATE_CAP)
        } else {
            this
        }

    private const val STATE_CAP = 120
}

package io.github.gartano.duostatusbar.hook

/**
 * Retry schedule for the install stages.
 *
 * Pure stdlib, no Android deps. When [delayFor] returns null the retries
 * are exhausted.
 */
object StageRetry {
    /** Delays (ms) before retry 1..N. */
    private val delaysMs = longArrayOf(1500L, 2000L, 3000L, 4000L, 6000L)

    /** Delay before the given (0-based) retry, or null once the budget is spent. */
    fun delayFor(index: Int): Long? = delaysMs.getOrNull(index)

    /** Total time of all retry delays. */
    val budgetMs: Long get() = delaysMs.sum()

    /** Number of retries. */
    val retryCount: Int get() = delaysMs.size
}

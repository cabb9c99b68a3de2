package app.ui

/** A job that runs in a coroutine until it returns or is cancelled (PollDelayJob, FlashFeedbackJob). */
interface SuspendingJob {
    suspend fun run()
}

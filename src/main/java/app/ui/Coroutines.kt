package app.ui

/** The restart debounce's lock and the time (ms since the epoch) of the last restart sent. */
object Coroutines {
    @JvmField
    val lock = Any()

    @Volatile
    var lastRestart = 0L
}

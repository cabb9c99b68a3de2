package app.settings2

/** Outcome of sending a report or log to the relay. */
enum class SendStatus {
    SENT,
    /** The relay refused because too many were sent recently. */
    RATE_LIMITED,
    FAILED,
}

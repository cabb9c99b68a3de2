/*
 * Pairs a send status with an optional second value, null from the one-argument constructor.
 */
package app.settings2

data class SendResult(val result: SendStatus, val ticket: String?) {
    constructor(result: SendStatus) : this(result, null)
}

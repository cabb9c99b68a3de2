package io.github.gartano.duostatusbar.hook.events

/**
 * Kinds of live event, one per event bit of the settings (alarm 1, flashlight 2, screenshot 4,
 * unlock 64, call 128). [riveId] is the number the element's event input takes; a null
 * [defaultDurationMs] keeps the event until it is ended.
 */
enum class LiveEventType(val riveId: Int, val defaultDurationMs: Long?) {
    ALARM(1, 1_450L),
    FLASHLIGHT(2, null),
    SCREENSHOT(3, 1_050L),
    UNLOCK(4, 1_450L),
    CALL(5, null),
}

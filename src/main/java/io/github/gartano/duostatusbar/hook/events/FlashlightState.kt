package io.github.gartano.duostatusbar.hook.events

/** The torch as SystemUI's flashlight controller reports it. */
enum class FlashlightState { ON, OFF, UNAVAILABLE }

/** FlashlightControllerImpl.dispatchListeners message kinds. */
private const val DISPATCH_ERROR = 0
private const val DISPATCH_CHANGED = 1
private const val DISPATCH_AVAILABILITY_CHANGED = 2

/**
 * The state one dispatch reports: an error turns the torch off, a change carries whether it is
 * on, and losing availability makes it unavailable. Regaining availability, or an unknown
 * message, reports nothing.
 */
fun flashlightStateFromDispatch(message: Int, argument: Boolean): FlashlightState? = when (message) {
    DISPATCH_ERROR -> FlashlightState.OFF
    DISPATCH_CHANGED -> if (argument) FlashlightState.ON else FlashlightState.OFF
    DISPATCH_AVAILABILITY_CHANGED -> if (argument) null else FlashlightState.UNAVAILABLE
    else -> null
}

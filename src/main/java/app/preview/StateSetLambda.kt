package app.preview

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import app.ui.NavPage

/**
 * State-setter lambdas over a shared [state]; [index] selects the variant. The last variant
 * forwards a float to the function held in [state] and returns its result.
 */
class StateSetLambda(
  val state: MutableState<Any?>,
  val index: Int,
) : (Any?) -> Any? {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? {
    // Any index not listed, including a negative one, takes the float path and expects a Float.
    when (index) {
      0 -> state.value = p1 as Boolean
      1 -> state.value = p1 as Boolean
      2 -> state.value = p1 as Boolean
      3 -> state.value = p1 as Boolean
      4 -> state.value = p1 as Boolean
      // Variant 5 stores the inverse of its argument.
      5 -> state.value = !(p1 as Boolean)
      6 -> state.value = p1 as Boolean
      // Forwards the argument to the held function; its result is discarded and Unit returned.
      7 -> (state.value as (Any?) -> Any?).invoke(p1 as Offset?)
      8 -> state.value = p1 as String
      9 -> state.value = (p1 as String).take(64)
      10 -> state.value = p1 as Boolean
      11 -> state.value = p1 as String
      12 -> state.value = p1 as NavPage
      13 -> state.value = p1 as Boolean
      14 -> state.value = p1 as LayoutCoordinates?
      15 -> state.value = p1 as LayoutCoordinates?
      16 -> state.value = p1 as LayoutCoordinates?
      else -> return ((state.value as (Any?) -> Any?).invoke(p1 as Float) as Number).toFloat()
    }
    return Unit
  }
}

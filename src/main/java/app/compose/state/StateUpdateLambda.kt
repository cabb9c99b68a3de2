package app.compose.state

import text.TextRangeDefaults
import textinput.ActionEvent
import textinput.FieldValue

/** Callbacks bound to a [FieldState]; [kind] selects which one runs. */
class StateUpdateLambda(
    val state: FieldState,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val open = p1 as Boolean
                state.visibleState.setValue(open)
            }
            1 -> {
                val e = state
                val sentinelShown = e.startHandleShown
                val bounds = p1 as FieldValue
                val newAction = bounds.styled.plainText
                // Handles are reset only when the plain text differs; a value that changes only
                // the selection keeps the current handle state.
                if (newAction != e.lastText?.plainText) {
                    e.handleState.setValue(HandleState.None)
                    // Each text change clears one flag: the start flag if it is set, otherwise the
                    // end flag.
                    if (sentinelShown.getValue() as Boolean) {
                        sentinelShown.setValue(false)
                    } else {
                        e.endHandleShown.setValue(false)
                    }
                }
                e.setSelectionRange(TextRangeDefaults.ZERO)
                e.setDeletionRange(TextRangeDefaults.ZERO)
                e.onValueChange(bounds)
                val scope = e.recomposeScope
                scope.composition?.invalidate(scope, null)
            }
            2 -> {
                val drag = p1 as ActionEvent
                state.actionRunner.runAction(drag.action)
            }
            else -> {
                // Kind 2 discards the action's result and yields Unit; any other unmatched kind
                // returns it.
                val drag = p1 as ActionEvent
                return state.actionRunner.runAction(drag.action)
            }
        }
        return Unit
    }
}

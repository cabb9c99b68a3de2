/*
 * Implements a one-argument function over a LegacyTextFieldState. Kind 0 sets the floating toolbar
 * flag, 1 handles a new TextFieldValue, 2 forwards an ImeAction, and any other kind forwards it
 * and returns the callback's result. Every other kind returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose.state

import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue

/** Callbacks bound to a [LegacyTextFieldState]; [kind] selects which one runs. */
internal class StateUpdateLambda(
    val state: LegacyTextFieldState,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val open = p1 as Boolean
                state.showFloatingToolbar = open
            }
            1 -> {
                val e = state
                val sentinelShown = e.showSelectionHandleStart
                val bounds = p1 as TextFieldValue
                val newAction = bounds.text
                // Only the text is compared. A value whose selection changed but whose text
                // matches skips the handle reset, while a null untransformedText never matches, so
                // the reset runs.
                if (newAction != e.untransformedText?.text) {
                    e.handleState = HandleState.None
                    // Each text change clears the start flag if it is set, and then the
                    // end flag.
                    if (sentinelShown) {
                        e.showSelectionHandleStart = false
                    }
                    e.showSelectionHandleEnd = false
                }
                // Both preview highlights are cleared for every value, whether or not the text
                // changed, before the value is passed on.
                e.selectionPreviewHighlightRange = TextRange.Zero
                e.deletionPreviewHighlightRange = TextRange.Zero
                e.onValueChange.invoke(bounds)
                val scope = e.recomposeScope
                // Invalidating after onValueChange makes the field recompose with the updated
                // state.
                scope.invalidate()
            }
            2 -> {
                val drag = p1 as ImeAction
                state.onImeActionPerformed.invoke(drag)
            }
            else -> {
                val drag = p1 as ImeAction
                return state.onImeActionPerformedWithResult.invoke(drag)
            }
        }
        return Unit
    }
}

/*
 * A no-argument action that resets shared MutableStates and launches a LaunchBlock coroutine in
 * the given scope. Kinds 0 and 1 only act when firstState is false and set it to true first, so
 * repeated invokes are ignored until something clears it. Kind 2 has no such check and launches on
 * every invoke. The three states are handed to LaunchBlock in a different order for each kind,
 * along with the kind number.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ToggleAction implements Function0<Object> {
    /**
     * Set by the six-argument constructor; the five-argument constructor fixes it at 2.
     */
    public final int kind;
    public final CoroutineScope scope;
    /**
     * Must hold a Boolean for kinds 0 and 1, since it is unboxed as a guard and a null value would
     * throw.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    public final Context context;
    public final MutableState thirdState;

    public ToggleAction(CoroutineScope scope, MutableState firstState, MutableState secondState, Context context, MutableState thirdState,
            int kind) {
        this.kind = kind;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.context = context;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    MutableState firstState = this.firstState;
                    // ignore while a run is already in progress
                    if (!(Boolean) firstState.getValue()) {
                        // Set before the launch, so a second invoke made before it is cleared does
                        // nothing.
                        firstState.setValue(Boolean.TRUE);
                        MutableState secondState = this.secondState;
                        // Cleared to null here, while kind 1 sets its second state to false.
                        secondState.setValue(null);
                        // For kind 0, thirdState is passed before firstState, unlike the other two
                        // kinds.
                        LaunchBlock block = new LaunchBlock(context, this.thirdState, firstState, secondState, null, 0);
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    MutableState firstState = this.firstState;
                    if (!(Boolean) firstState.getValue()) {
                        firstState.setValue(Boolean.TRUE);
                        Boolean falseValue = Boolean.FALSE;
                        MutableState secondState = this.secondState;
                        secondState.setValue(falseValue);
                        // For kind 1 the order is firstState, thirdState, secondState.
                        LaunchBlock block = new LaunchBlock(context, firstState, this.thirdState, secondState, null, 1);
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // No busy check here: each invoke resets the three states and launches another
                    // coroutine.
                    Boolean trueValue = Boolean.TRUE;
                    MutableState firstState = this.firstState;
                    firstState.setValue(trueValue);
                    MutableState secondState = this.secondState;
                    // Reset to an empty string, unlike the null and Boolean resets in the other
                    // kinds.
                    secondState.setValue("");
                    MutableState thirdState = this.thirdState;
                    thirdState.setValue(null);
                    LaunchBlock block = new LaunchBlock(context, firstState, secondState, thirdState, null, 2);
                    // An empty context adds nothing, so the coroutine runs with the scope's own
                    // context.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Builds kind 2; note that context comes last here, after thirdState.
     */
    public ToggleAction(CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState, Context context) {
        kind = 2;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.context = context;
    }
}

package app.ui;

import android.content.Context;

/**
 * A click action that resets states and starts a LaunchBlock in scope. kind picks which states are
 * reset and the order they are handed to the block.
 */
public final class ToggleAction implements t7.a_2 {
    public final int kind;
    public final c8.w_2 scope;
    public final u0.w0_2 firstState;
    public final u0.w0_2 secondState;
    public final Context context;
    public final u0.w0_2 thirdState;

    public ToggleAction(c8.w_2 scope, u0.w0_2 firstState, u0.w0_2 secondState, Context context, u0.w0_2 thirdState,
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
                    u0.w0_2 firstState = this.firstState;
                    // ignore while a run is already in progress
                    if (!(Boolean) firstState.getValue()) {
                        // Set before launching, so a second call before the block runs is ignored
                        // by the check above.
                        firstState.setValue(Boolean.TRUE);
                        u0.w0_2 secondState = this.secondState;
                        secondState.setValue(null);
                        // Kind 0 hands the block thirdState, firstState, secondState in that
                        // order. Kind 1 swaps the first two. The block's mode argument matches
                        // kind.
                        LaunchBlock block = new LaunchBlock(context, this.thirdState, firstState, secondState, null, 0);
                        c8.z_2.t(scope, null, null, block, 3);
                    }
                    return g7.o_2.a;
                }
            case 1:
                {
                    u0.w0_2 firstState = this.firstState;
                    if (!(Boolean) firstState.getValue()) {
                        firstState.setValue(Boolean.TRUE);
                        Boolean falseValue = Boolean.FALSE;
                        u0.w0_2 secondState = this.secondState;
                        // Kind 1 resets secondState to FALSE, where kind 0 resets it to null.
                        secondState.setValue(falseValue);
                        LaunchBlock block = new LaunchBlock(context, firstState, this.thirdState, secondState, null, 1);
                        c8.z_2.t(scope, null, null, block, 3);
                    }
                    return g7.o_2.a;
                }
            default:
                {
                    // There is no guard here: every call sets firstState and starts another block.
                    // secondState becomes "" and thirdState null first.
                    Boolean trueValue = Boolean.TRUE;
                    u0.w0_2 firstState = this.firstState;
                    firstState.setValue(trueValue);
                    u0.w0_2 secondState = this.secondState;
                    secondState.setValue("");
                    u0.w0_2 thirdState = this.thirdState;
                    thirdState.setValue(null);
                    LaunchBlock block = new LaunchBlock(context, firstState, secondState, thirdState, null, 2);
                    c8.z_2.t(scope, null, null, block, 3);
                    return g7.o_2.a;
                }
        }
    }

    /**
     * Fixes kind 2. thirdState comes before context here, unlike the main constructor.
     */
    public ToggleAction(c8.w_2 scope, u0.w0_2 firstState, u0.w0_2 secondState, u0.w0_2 thirdState, Context context) {
        kind = 2;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.context = context;
    }
}

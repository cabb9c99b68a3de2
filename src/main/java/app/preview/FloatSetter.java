/*
 * Writes a numeric argument into a captured MutableFloatState as a float and returns Unit; kind 0,
 * kind 1 and any other kind all do the same write.
 */
package app.preview;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableFloatState;

/**
 * Sets float value on a MutableFloatState.
 */
public final class FloatSetter implements Function1<Object, Object> {
    public final MutableFloatState floatTarget;
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        MutableFloatState state;
        switch (this.kind) {
            case 0:
                state = this.floatTarget;
                // Any Number is accepted and narrowed to float, so an Integer 5 becomes 5.0f; a
                // non-Number argument fails the cast.
                float first = ((Number) value).floatValue();
                state.setFloatValue(first);
                break;
            case 1:
                state = this.floatTarget;
                float second = ((Number) value).floatValue();
                state.setFloatValue(second);
                break;
            default:
                state = this.floatTarget;
                float target = ((Number) value).floatValue();
                state.setFloatValue(target);
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * kind only picks a branch and does not change the result.
     */
    public FloatSetter(MutableFloatState floatTarget, int kind) {
        this.kind = kind;
        this.floatTarget = floatTarget;
    }
}

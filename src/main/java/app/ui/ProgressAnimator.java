/*
 * Coroutine body that writes the target's position within bounds into the float state as a 0..1
 * fraction, but only while the visibility state is false. invoke makes a fresh copy through create
 * with the given continuation, runs invokeSuspend on it once and returns Unit. The body never
 * suspends.
 */
package app.ui;

public final class ProgressAnimator extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final float target;
    public final kotlin.ranges.ClosedFloatingPointRange bounds;
    /**
     * Divisor applied to target minus the start of bounds; the caller supplies it separately from
     * bounds.
     */
    public final float range;
    public final androidx.compose.runtime.MutableState visibility;
    public final androidx.compose.runtime.MutableFloatState animator;

    public ProgressAnimator(float target, kotlin.ranges.ClosedFloatingPointRange bounds, float range, androidx.compose.runtime.MutableState visibility, androidx.compose.runtime.MutableFloatState animator,
            kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.target = target;
        this.bounds = bounds;
        this.range = range;
        this.visibility = visibility;
        this.animator = animator;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        ProgressAnimator progressAnimator = (ProgressAnimator) create((kotlinx.coroutines.CoroutineScope) scopeArg, (kotlin.coroutines.Continuation) continuationArg);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        progressAnimator.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        androidx.compose.runtime.MutableState visibility = this.visibility;
        androidx.compose.runtime.MutableFloatState animator = this.animator;
        // The copy gets the same captured values and states but the new continuation. The value
        // argument is ignored.
        return new ProgressAnimator(this.target, this.bounds, this.range, visibility, animator, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        // When visibility is true nothing is written, so the float state keeps its last value.
        if (!(Boolean) this.visibility.getValue()) {
            // Maps the target onto the 0..1 progress of the range.
            float start = (Float) this.bounds.getStart();
            // Example: start 10, range 20, target 15 gives 0.25; target 40 gives 1.5, clamped to
            // 1; target 5 gives -0.25, clamped to 0.
            float fraction = kotlin.ranges.RangesKt.coerceIn((this.target - start) / this.range, 0.0f, 1.0f);
            this.animator.setFloatValue(fraction);
        }
        return kotlin.Unit.INSTANCE;
    }
}

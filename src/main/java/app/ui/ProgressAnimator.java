package app.ui;

/**
 * Coroutine that pushes a progress fraction to animator only while visibility is false.
 */
public final class ProgressAnimator extends m7.i implements t7.e_2 {
    public final float target;
    public final y7.a_2 bounds;
    public final float range;
    public final u0.w0_2 visibility;
    public final u0.a1_2 animator;

    public ProgressAnimator(float target, y7.a_2 bounds, float range, u0.w0_2 visibility, u0.a1_2 animator,
            k7.c_2 continuation) {
        super(2, continuation);
        this.target = target;
        this.bounds = bounds;
        this.range = range;
        this.visibility = visibility;
        this.animator = animator;
    }

    @Override
    public final Object c(Object scopeArg, Object continuationArg) {
        ProgressAnimator progressAnimator = (ProgressAnimator) g((c8.w_2) scopeArg, (k7.c_2) continuationArg);
        g7.o_2 unit = g7.o_2.a;
        progressAnimator.j(unit);
        return unit;
    }

    @Override
    public final k7.c_2 g(Object value, k7.c_2 continuation) {
        u0.w0_2 visibility = this.visibility;
        u0.a1_2 animator = this.animator;
        return new ProgressAnimator(this.target, this.bounds, this.range, visibility, animator, continuation);
    }

    @Override
    public final Object j(Object result) {
        l7.a_2 suspended = l7.a_2.COROUTINE_SUSPENDED;
        w1.c_2.R(result);
        if (!(Boolean) this.visibility.getValue()) {
            // Maps the target onto the 0..1 progress of the range.
            float start = this.bounds.a;
            // Example: start 10, range 20 and target 15 give 0.25; a target below start gives 0. A
            // zero range yields an infinite or NaN quotient before clamping.
            float fraction = s6.a_2.e((this.target - start) / this.range, 0.0f, 1.0f);
            this.animator.h(fraction);
        }
        return g7.o_2.a;
    }
}

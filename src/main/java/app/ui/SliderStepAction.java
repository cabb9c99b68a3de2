package app.ui;

import java.util.List;

/**
 * Runs when a slider drag ends. It clears the drag state, reports a stop chosen from the released
 * position, and animates to that stop.
 */
public final class SliderStepAction implements t7.a_2 {
    public final t7.c_2 onPressedChange;
    public final r.c_2 progress;
    public final float stepWidth;
    public final List stops;
    public final t7.c_2 onStep;
    public final c8.w_2 scope;
    public final u0.w0_2 isDragging;
    public final u0.w0_2 dragValue;

    public SliderStepAction(t7.c_2 onPressedChange, r.c_2 progress, float stepWidth, List stops, t7.c_2 onStep, c8.w_2 scope, u0.w0_2 isDragging, u0.w0_2 dragValue) {
        this.onPressedChange = onPressedChange;
        this.progress = progress;
        this.stepWidth = stepWidth;
        this.stops = stops;
        this.onStep = onStep;
        this.scope = scope;
        this.isDragging = isDragging;
        this.dragValue = dragValue;
    }

    @Override
    public final Object invoke() {
        List cards = SettingsCards.cards;
        Boolean valueOf = Boolean.FALSE;
        // The drag state is cleared before any callback runs, so listeners already see the slider
        // as released.
        this.isDragging.setValue(valueOf);
        Float zero = 0.0F;
        this.dragValue.setValue(zero);
        this.onPressedChange.invoke(valueOf);
        r.c_2 animatable = this.progress;
        float position = ((Number) animatable.c()).floatValue();
        List stops = this.stops;
        int count = stops.size();
        float stepValue = this.stepWidth;
        int index = 0;
        // pick the stop under the released position
        if (!(stepValue <= 0.0F) && count > 0) {
            // count becomes the last valid index. If stepWidth is zero or negative, or there are
            // no stops, index stays 0. Example: position 250 and stepWidth 100 give 250 / 100 -
            // 0.5 = 2.0 before the bound is applied.
            count--;
            index = s6.a_2.f(v7.a_2.Y(position / stepValue - 0.5F), 0, count);
        }
        NavTarget target = ((NavItem) stops.get(index)).target;
        this.onStep.invoke(target);
        // The animation gets the same index that was reported to onStep, along with the step
        // width.
        SpringOffsetAnimation springOffsetAnimation = new SpringOffsetAnimation(animatable, index, stepValue, null, 0);
        c8.z_2.t(this.scope, null, null, springOffsetAnimation, 3);
        return g7.o_2.a;
    }
}

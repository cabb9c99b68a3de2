package app.ui;

import java.util.List;

/**
 * Resets the press and progress state, calls onChange with false, then launches a spring animation
 * in scope.
 */
public final class DragStartAction implements t7.a_2 {
    public final t7.c_2 onChange;
    public final c8.w_2 scope;
    public final u0.w0_2 isPressed;
    public final u0.w0_2 progress;
    public final r.c_2 sliderState;
    public final int steps;
    public final float width;

    public DragStartAction(t7.c_2 onChange, c8.w_2 scope, u0.w0_2 isPressed, u0.w0_2 progress, r.c_2 sliderState, int steps, float width) {
        this.onChange = onChange;
        this.scope = scope;
        this.isPressed = isPressed;
        this.progress = progress;
        this.sliderState = sliderState;
        this.steps = steps;
        this.width = width;
    }

    @Override
    public final Object invoke() {
        List cards = SettingsCards.cards;
        Boolean valueOf = Boolean.FALSE;
        this.isPressed.setValue(valueOf);
        Float zero = 0.0F;
        this.progress.setValue(zero);
        this.onChange.invoke(valueOf);
        // Passes 1 as the last argument where SliderStepAction passes 0. It also passes steps
        // where that class passes the chosen stop index.
        SpringOffsetAnimation awaitDragUntilUp = new SpringOffsetAnimation(this.sliderState, this.steps, this.width, null, 1);
        c8.z_2.t(this.scope, null, null, awaitDragUntilUp, 3);
        return g7.o_2.a;
    }
}

/*
 * Resets a press when invoked: isPressed becomes false, progress becomes 0 and onChange is told
 * false. It then launches a SpringOffsetAnimation on scope that moves sliderState using steps and
 * width.
 */
package app.ui;

import java.util.List;

public final class DragStartAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 onChange;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState isPressed;
    public final androidx.compose.runtime.MutableState progress;
    public final androidx.compose.animation.core.Animatable sliderState;
    public final int steps;
    /**
     * Passed to SpringOffsetAnimation as its third argument, the slot SliderStepAction fills with
     * its stepWidth.
     */
    public final float width;

    public DragStartAction(kotlin.jvm.functions.Function1 onChange, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState isPressed, androidx.compose.runtime.MutableState progress, androidx.compose.animation.core.Animatable sliderState, int steps, float width) {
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
        // Both states are written before onChange runs, so a callback that reads isPressed or
        // progress already sees false and 0.
        Boolean valueOf = Boolean.FALSE;
        this.isPressed.setValue(valueOf);
        Float zero = 0.0F;
        this.progress.setValue(zero);
        this.onChange.invoke(valueOf);
        // Passes steps where SliderStepAction passes the chosen stop index, so a cancelled drag
        // springs back to the selected slot.
        SpringOffsetAnimation awaitDragUntilUp = new SpringOffsetAnimation(this.sliderState, this.steps, this.width);
        // launch schedules the animation and returns at once, so invoke ends before the spring
        // settles; cancelling scope stops the animation.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, awaitDragUntilUp);
        return kotlin.Unit.INSTANCE;
    }
}

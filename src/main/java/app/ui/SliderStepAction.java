/*
 * On release, clears the drag state, reports false to onPressedChange and snaps the current
 * progress value to the nearest of the stops. It then reports that stop's page to onStep and
 * launches a spring animation of progress toward that index on scope.
 */
package app.ui;

import java.util.List;

public final class SliderStepAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 onPressedChange;
    public final androidx.compose.animation.core.Animatable progress;
    public final float stepWidth;
    /**
     * Each element is read as a NavItem. The list must not be empty, since index 0 is fetched even
     * when it has no elements.
     */
    public final List stops;
    public final kotlin.jvm.functions.Function1 onStep;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState isDragging;
    public final androidx.compose.runtime.MutableState dragValue;

    public SliderStepAction(kotlin.jvm.functions.Function1 onPressedChange, androidx.compose.animation.core.Animatable progress, float stepWidth, List stops, kotlin.jvm.functions.Function1 onStep, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState isDragging, androidx.compose.runtime.MutableState dragValue) {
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
        Boolean valueOf = Boolean.FALSE;
        this.isDragging.setValue(valueOf);
        Float zero = 0.0F;
        this.dragValue.setValue(zero);
        this.onPressedChange.invoke(valueOf);
        androidx.compose.animation.core.Animatable animatable = this.progress;
        float position = ((Number) animatable.getValue()).floatValue();
        List stops = this.stops;
        int count = stops.size();
        float stepValue = this.stepWidth;
        int index = 0;
        // pick the stop under the released position
        if (!(stepValue <= 0.0F) && count > 0) {
            // count now holds the last valid index, the upper bound for coerceIn.
            count--;
            // Subtracting 0.5 before rounding places the boundaries. With stepWidth 50 and four
            // stops, position 130 gives 130/50 - 0.5 = 2.1, so index 2, and position 10 gives
            // -0.3, so index 0; anything above 3 is clamped to 3.
            index = kotlin.ranges.RangesKt.coerceIn(kotlin.math.MathKt.roundToInt(position / stepValue - 0.5F), 0, count);
        }
        NavPage target = ((NavItem) stops.get(index)).page;
        this.onStep.invoke(target);
        SpringOffsetAnimation springOffsetAnimation = new SpringOffsetAnimation(animatable, index, stepValue);
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, springOffsetAnimation);
        return kotlin.Unit.INSTANCE;
    }
}

package app.ui;

/**
 * Turns a horizontal drag position into a slider value within range, updates the thumb animation
 * and reports the value through onValueChange.
 */
public final class DragFractionLambda implements kotlin.jvm.functions.Function1 {
    public final float trackWidthPx;
    public final float thumbRadiusPx;
    public final kotlin.ranges.ClosedFloatingPointRange range;
    public final int steps;
    public final float rangeSpan;
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final androidx.compose.runtime.MutableFloatState animatedThumbX;

    public DragFractionLambda(float trackWidthPx, float thumbRadiusPx, float rangeSpan, int steps, kotlin.jvm.functions.Function1 onValueChange,
            androidx.compose.runtime.MutableFloatState animatedThumbX, kotlin.ranges.ClosedFloatingPointRange range) {
        this.trackWidthPx = trackWidthPx;
        this.thumbRadiusPx = thumbRadiusPx;
        this.range = range;
        this.steps = steps;
        this.rangeSpan = rangeSpan;
        this.onValueChange = onValueChange;
        this.animatedThumbX = animatedThumbX;
    }

    @Override
    public final Object invoke(Object event) {
        // x component of the packed offset
        float dragX = Float.intBitsToFloat((int) (((androidx.compose.ui.geometry.Offset) event).getPackedValue() >> 32));
        int roundedWidth = kotlin.math.MathKt.roundToInt(trackWidthPx);
        kotlin.ranges.ClosedFloatingPointRange range = this.range;
        float start = (Float) range.getStart();
        float span = (Float) range.getEndInclusive() - start;
        Float positiveSpan = span;
        // Only a positive span is kept. Zero, negative or NaN falls back to 1, so the value still
        // starts at range.start.
        if (!(span > 0.0F)) {
            positiveSpan = null;
        }
        float effectiveSpan = positiveSpan != null ? positiveSpan.floatValue() : 1.0F;
        // One thumb radius comes off the rounded track width. A result under 1 px becomes 1, so
        // the division below stays finite.
        float usableWidth = roundedWidth - this.thumbRadiusPx;
        float fraction = kotlin.ranges.RangesKt.coerceIn(dragX / (usableWidth < 1.0F ? 1.0F : usableWidth), 0.0F, 1.0F);
        int steps = this.steps;
        // snap to the nearest step when the slider is discrete
        if (steps > 0) {
            // steps interior stops give steps + 1 intervals. For example, steps = 3 makes 4
            // intervals and fractions in multiples of 0.25.
            steps++;
            float stepCount = steps;
            fraction = kotlin.math.MathKt.roundToInt(fraction * stepCount) / stepCount;
        }
        float value = fraction * effectiveSpan + start;
        // Progress is measured against rangeSpan, not range.endInclusive - range.start. The thumb matches the
        // value only when the two are equal.
        float progress = kotlin.ranges.RangesKt.coerceIn((value - start) / rangeSpan, 0.0F, 1.0F);
        animatedThumbX.setFloatValue(progress);
        this.onValueChange.invoke(value);
        return kotlin.Unit.INSTANCE;
    }
}

package app.ui;

/**
 * Handles a press or drag at an offset. It marks dragging, moves animatedProgress to the touch
 * fraction and reports the resulting value.
 */
public final class ProgressLambda implements t7.c_2 {
    public final float trackWidthPx;
    public final float thumbRadiusPx;
    public final t7.c_2 onValueChange;
    public final y7.a_2 range;
    public final float rangeSpan;
    public final u0.w0_2 dragging;
    public final u0.a1_2 animatedProgress;
    public final int steps;

    public ProgressLambda(float trackWidthPx, float thumbRadiusPx, t7.c_2 onValueChange, y7.a_2 range, float rangeSpan,
            u0.w0_2 dragging, u0.a1_2 animatedProgress, int steps) {
        this.trackWidthPx = trackWidthPx;
        this.thumbRadiusPx = thumbRadiusPx;
        this.onValueChange = onValueChange;
        this.range = range;
        this.rangeSpan = rangeSpan;
        this.dragging = dragging;
        this.animatedProgress = animatedProgress;
        this.steps = steps;
    }

    @Override
    public final Object invoke(Object event) {
        m1.b_2 offset = (m1.b_2) event;
        Boolean trueValue = Boolean.TRUE;
        // Set to TRUE on every event. Nothing here sets it back.
        dragging.setValue(trueValue);
        // Unlike the drag mapping, the track width is not rounded first. Widths under 1 px become
        // 1.
        float usableWidth = trackWidthPx - this.thumbRadiusPx;
        float divisor = usableWidth < 1.0F ? 1.0F : usableWidth;
        // x component of the packed offset as a fraction of the track
        float fraction = s6.a_2.e(Float.intBitsToFloat((int) (offset.a >> 32)) / divisor, 0.0F, 1.0F);
        u0.a1_2 animatedProgress = this.animatedProgress;
        animatedProgress.h(fraction);
        // The value comes from animatedProgress after the update, not from the fraction directly.
        float current = animatedProgress.g();
        float quantized = SettingsScreens.quantize(steps, current);
        float start = this.range.a;
        // Example: start 10, rangeSpan 20, quantized 0.25 gives 15.
        Float value = quantized * this.rangeSpan + start;
        this.onValueChange.invoke(value);
        return g7.o_2.a;
    }
}

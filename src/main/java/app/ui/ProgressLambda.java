/*
 * Handles a drag position on a slider track. It marks dragging as true, turns the x offset into a
 * fraction of the usable width, stores that fraction in animatedProgress, then snaps it through
 * SettingsScreens.quantize and reports start plus fraction times rangeSpan to onValueChange.
 */
package app.ui;

public final class ProgressLambda implements kotlin.jvm.functions.Function1 {
    public final float trackWidthPx;
    public final float thumbRadiusPx;
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final kotlin.ranges.ClosedFloatingPointRange range;
    public final float rangeSpan;
    public final androidx.compose.runtime.MutableState dragging;
    public final androidx.compose.runtime.MutableFloatState animatedProgress;
    public final int steps;

    public ProgressLambda(float trackWidthPx, float thumbRadiusPx, kotlin.jvm.functions.Function1 onValueChange, kotlin.ranges.ClosedFloatingPointRange range, float rangeSpan,
            androidx.compose.runtime.MutableState dragging, androidx.compose.runtime.MutableFloatState animatedProgress, int steps) {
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
        androidx.compose.ui.geometry.Offset offset = (androidx.compose.ui.geometry.Offset) event;
        Boolean trueValue = Boolean.TRUE;
        dragging.setValue(trueValue);
        // The thumb radius is taken off the width, e.g. 300 - 20 = 280, so x 140 gives fraction
        // 0.5. The divisor never drops below 1, which keeps the division defined for narrow
        // tracks.
        float usableWidth = trackWidthPx - this.thumbRadiusPx;
        float divisor = usableWidth < 1.0F ? 1.0F : usableWidth;
        // x component of the packed offset as a fraction of the track
        float fraction = kotlin.ranges.RangesKt.coerceIn(Float.intBitsToFloat((int) (offset.getPackedValue() >> 32)) / divisor, 0.0F, 1.0F);
        androidx.compose.runtime.MutableFloatState animatedProgress = this.animatedProgress;
        // animatedProgress keeps the unsnapped fraction; only the reported value is quantized.
        animatedProgress.setFloatValue(fraction);
        float current = animatedProgress.getFloatValue();
        float quantized = SettingsScreens.quantize(steps, current);
        float start = (Float) this.range.getStart();
        // Uses rangeSpan rather than the range's end, e.g. quantized 0.5, rangeSpan 10, start 2
        // gives 7.0.
        Float value = quantized * this.rangeSpan + start;
        this.onValueChange.invoke(value);
        return kotlin.Unit.INSTANCE;
    }
}

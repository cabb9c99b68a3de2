/*
 * Compose function that redraws labeledSlider with the captured label, value, range, step count,
 * enabled flag, trailing content and change callback, then returns Unit.
 */
package app.ui;

public final class StyledTextLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String label;
    public final float value;
    public final kotlin.ranges.ClosedFloatingPointRange range;
    public final int steps;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function2 trailing;
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final int changedFlags;
    public final int defaultMask;

    public StyledTextLambda(String label, float value, kotlin.ranges.ClosedFloatingPointRange range, int steps, boolean enabled, kotlin.jvm.functions.Function2 trailing,
            kotlin.jvm.functions.Function1 onValueChange, int changedFlags, int defaultMask) {
        this.label = label;
        this.value = value;
        this.range = range;
        this.steps = steps;
        this.enabled = enabled;
        this.trailing = trailing;
        this.onValueChange = onValueChange;
        this.changedFlags = changedFlags;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is forced on before updateChangedFlags, so stored flags 6 become 7; the incoming
        // changedArg is only unboxed.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // defaultMask goes last, after the computed flags, and updateChangedFlags never touches
        // it.
        SettingsScreens.labeledSlider(label, value, range, steps, enabled, trailing, onValueChange, composer, flags,
                defaultMask);
        return kotlin.Unit.INSTANCE;
    }
}

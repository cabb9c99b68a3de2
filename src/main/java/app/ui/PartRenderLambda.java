/*
 * Compose function that redraws SettingSlider with the captured value, range, step count, enabled
 * flag and change callback. Both kind branches are identical. Each one unboxes changedArg, sets
 * bit 0 of the stored changed flags, runs the result through updateChangedFlags and returns Unit.
 */
package app.ui;

public final class PartRenderLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    public final float value;
    public final kotlin.ranges.ClosedFloatingPointRange range;
    public final int steps;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final int changedFlags;

    /**
     * kind comes last here and only selects a branch; every other argument goes to SettingSlider
     * unchanged.
     */
    public PartRenderLambda(float value, kotlin.ranges.ClosedFloatingPointRange range, int steps, boolean enabled, kotlin.jvm.functions.Function1 onValueChange,
            int changedFlags, int kind) {
        this.kind = kind;
        this.value = value;
        this.range = range;
        this.steps = steps;
        this.enabled = enabled;
        this.onValueChange = onValueChange;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every kind value takes the same path, so any int is accepted without error.
        switch (kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 is forced on before updateChangedFlags. The incoming changedArg is only unboxed, so
                // a null argument throws.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                app.controls.SettingControlsKt.SettingSlider(value, range, steps, enabled, onValueChange, composer, flags);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Example: stored flags 8 become 9 before updateChangedFlags; flags that already
                // have bit 0 set stay as they are.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                app.controls.SettingControlsKt.SettingSlider(value, range, steps, enabled, onValueChange, composer, flags);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * A composable body that draws SettingsScreens.moduleHealthCard from a captured LoadState, an
 * enabled flag and six callbacks. Each invoke passes them unchanged and in field order together
 * with the incoming Composer. It returns Unit.
 */
package app.ui;

import app.settings2.LoadState;

public final class SliderActionLambda implements kotlin.jvm.functions.Function2 {
    public final LoadState sliderState;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 startCallback;
    public final kotlin.jvm.functions.Function0 endCallback;
    public final kotlin.jvm.functions.Function0 valueCallback;
    public final kotlin.jvm.functions.Function0 stepCallback;
    public final kotlin.jvm.functions.Function0 resetCallback;
    public final kotlin.jvm.functions.Function0 labelCallback;

    /**
     * The trailing int is accepted but not stored.
     */
    public SliderActionLambda(LoadState sliderState, boolean enabled, kotlin.jvm.functions.Function0 startCallback, kotlin.jvm.functions.Function0 endCallback,
            kotlin.jvm.functions.Function0 valueCallback, kotlin.jvm.functions.Function0 stepCallback, kotlin.jvm.functions.Function0 resetCallback, kotlin.jvm.functions.Function0 labelCallback, int unused) {
        this.sliderState = sliderState;
        this.enabled = enabled;
        this.startCallback = startCallback;
        this.endCallback = endCallback;
        this.valueCallback = valueCallback;
        this.stepCallback = stepCallback;
        this.resetCallback = resetCallback;
        this.labelCallback = labelCallback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The flags always come from updateChangedFlags(1); the incoming changedArg is only cast
        // to Integer, which rejects a non-Integer argument.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        // Callback order must match moduleHealthCard's parameters, since all six have the same
        // Function0 type and a swap would still compile.
        SettingsScreens.moduleHealthCard(sliderState, enabled, startCallback, endCallback, valueCallback, stepCallback,
                resetCallback, labelCallback, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}

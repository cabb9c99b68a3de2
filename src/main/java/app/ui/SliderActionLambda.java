package app.ui;

import app.settings2.LoadState;

/**
 * Forwards the stored state, flag and six callbacks to moduleHealthCard in the same order.
 */
public final class SliderActionLambda implements t7.e_2 {
    public final LoadState sliderState;
    public final boolean enabled;
    public final t7.a_2 startCallback;
    public final t7.a_2 endCallback;
    public final t7.a_2 valueCallback;
    public final t7.a_2 stepCallback;
    public final t7.a_2 resetCallback;
    public final t7.a_2 labelCallback;

    public SliderActionLambda(LoadState sliderState, boolean enabled, t7.a_2 startCallback, t7.a_2 endCallback,
            t7.a_2 valueCallback, t7.a_2 stepCallback, t7.a_2 resetCallback, t7.a_2 labelCallback, int unused) {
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
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        int flags = u0.w_2.y(1);
        SettingsScreens.moduleHealthCard(sliderState, enabled, startCallback, endCallback, valueCallback, stepCallback,
                resetCallback, labelCallback, composer, flags);
        return g7.o_2.a;
    }
}

package app.ui;

/**
 * Replays SettingsScreens.labeledSlider with the captured arguments. Bit 0 of changedFlags is
 * forced on, and defaultMask passes unchanged.
 */
public final class StyledTextLambda implements t7.e_2 {
    public final String label;
    public final float value;
    public final y7.a_2 range;
    public final int steps;
    public final boolean enabled;
    public final t7.e_2 trailing;
    public final t7.c_2 onValueChange;
    public final int changedFlags;
    public final int defaultMask;

    public StyledTextLambda(String label, float value, y7.a_2 range, int steps, boolean enabled, t7.e_2 trailing,
            t7.c_2 onValueChange, int changedFlags, int defaultMask) {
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
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int flags = u0.w_2.y(changedFlags | 1);
        SettingsScreens.labeledSlider(label, value, range, steps, enabled, trailing, onValueChange, composer, flags,
                defaultMask);
        return g7.o_2.a;
    }
}

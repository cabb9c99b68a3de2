package app.ui;

/**
 * Replays SettingsScreens.rangeSlider with the captured arguments. Both kinds make the same call,
 * so kind does not change the output.
 */
public final class PartRenderLambda implements t7.e_2 {
    public final int kind;
    public final float value;
    public final y7.a_2 range;
    public final int steps;
    public final boolean enabled;
    public final t7.c_2 onValueChange;
    public final int changedFlags;

    public PartRenderLambda(float value, y7.a_2 range, int steps, boolean enabled, t7.c_2 onValueChange,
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
    public final Object c(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 is forced on before u0.w_2.y. The incoming changedArg is only unboxed, so
                // a null argument throws.
                int flags = u0.w_2.y(changedFlags | 1);
                SettingsScreens.rangeSlider(value, range, steps, enabled, onValueChange, composer, flags);
                break;
            }
            default: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).intValue();
                int flags = u0.w_2.y(changedFlags | 1);
                SettingsScreens.rangeSlider(value, range, steps, enabled, onValueChange, composer, flags);
                break;
            }
        }
        return g7.o_2.a;
    }
}

package app.ui;

/**
 * Restart lambda that calls animatedDuoIcon again with the arguments it captured.
 */
public final class ExportSettingsAction implements t7.e_2 {
    public final int first;
    public final int second;
    public final g1.r_2 modifier;
    public final float size;
    public final int third;
    public final boolean flag;
    public final int changed;

    public ExportSettingsAction(int first, int second, g1.r_2 modifier, float size, int third, boolean flag, int changed) {
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.size = size;
        this.third = third;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // The incoming changed argument is only cast and null-checked. The flags passed on are the
        // captured value with bit 0 set.
        int y = u0.w_2.y(changed | 1);
        SettingsScreens.animatedDuoIcon(first, second, modifier, size, third, flag, composer, y);
        return kotlin.Unit.INSTANCE;
    }
}

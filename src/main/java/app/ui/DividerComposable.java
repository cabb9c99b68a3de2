package app.ui;

/**
 * Holds the arguments for SettingsScreens.dualStateCell.
 */
public final class DividerComposable implements t7.e_2 {
    public final int systemUiMode;
    public final boolean navVisible;
    public final int avoidAreas;
    public final boolean insets;
    public final float x;

    public DividerComposable(int systemUiMode, boolean navVisible, int avoidAreas, boolean insets, float x, int y) {
        this.systemUiMode = systemUiMode;
        this.navVisible = navVisible;
        this.avoidAreas = avoidAreas;
        this.insets = insets;
        this.x = x;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {

        u0.p_2 composer = (u0.p_2) composerArg;

        ((Integer) changedArg).getClass();


        // The changed value is fixed at y(7) and does not depend on any stored field.
        int changed = u0.w_2.y(7);

        SettingsScreens.dualStateCell(this.systemUiMode, this.navVisible, this.avoidAreas, this.insets, this.x, composer, changed);

        return g7.o_2.a;
    }
}

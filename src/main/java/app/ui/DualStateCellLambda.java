/*
 * Stores five of its constructor values. When called as a two-argument composable function, it
 * composes SettingsScreens.dualStateCell with them and the caller's composer, then returns Unit.
 */
package app.ui;

/**
 * Holds the arguments for SettingsScreens.dualStateCell.
 */
public final class DualStateCellLambda implements kotlin.jvm.functions.Function2 {
    public final int systemUiMode;
    public final boolean navVisible;
    public final int avoidAreas;
    public final boolean insets;
    public final float x;

    public DualStateCellLambda(int systemUiMode, boolean navVisible, int avoidAreas, boolean insets, float x, int y) {
        this.systemUiMode = systemUiMode;
        this.navVisible = navVisible;
        this.avoidAreas = avoidAreas;
        this.insets = insets;
        this.x = x;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {

        // The second argument must be a non-null Integer, or the cast and getClass throw before
        // anything is composed.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;

        ((Integer) changedArg).getClass();


        // The changed value is fixed at y(7) and does not depend on any stored field.
        int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);

        SettingsScreens.dualStateCell(this.systemUiMode, this.navVisible, this.avoidAreas, this.insets, this.x, composer, changed);

        return kotlin.Unit.INSTANCE;
    }
}

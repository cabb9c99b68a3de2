/*
 * Compose restart lambda that re-renders one row composable when the runtime calls it again.
 * invoke casts its first argument to a Composer and passes the captured title, subtitle, selection
 * and click callback to either HomeScreenKt.SwitchRow or PermissionScreen.choiceRow, then returns
 * Unit.
 */
package app.ui;

/**
 * Kind 0 renders SwitchRow and any other kind renders choiceRow, both with the same captured
 * arguments. changedFlags is not stored, and both branches pass the fixed flags updateChangedFlags(1).
 */
public final class ActionLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Fixed at construction and read on every invoke. Only 0 is special: every other value,
     * negative ones included, takes the default branch.
     */
    public final int kind;
    public final String title;
    public final String subtitle;
    public final boolean selected;
    public final kotlin.jvm.functions.Function1 onClick;

    public ActionLambda(String title, String subtitle, boolean selected, kotlin.jvm.functions.Function1 onClick, int changedFlags, int kind) {
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.onClick = onClick;
    }

    /**
     * The second argument is cast to Integer only as a type check, so a null or non-Integer value
     * throws. Its value never reaches the row.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                // The runtime's Composer is forwarded so the row is emitted into the group being
                // recomposed.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int y = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                HomeScreenKt.SwitchRow(title, subtitle, selected, onClick, composer, y);
                break;
            default:
                androidx.compose.runtime.Composer composer1 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int y1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                PermissionScreen.INSTANCE.choiceRow(title, subtitle, selected, onClick, composer1, y1);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

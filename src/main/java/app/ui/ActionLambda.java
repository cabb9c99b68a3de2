package app.ui;

/**
 * Kind 0 renders SwitchRow and any other kind renders choiceRow, both with the same captured
 * arguments. changedFlags is not stored, and both branches pass the fixed flags u0.w_2.y(1).
 */
public final class ActionLambda implements t7.e_2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final boolean selected;
    public final t7.c_2 onClick;

    public ActionLambda(String title, String subtitle, boolean selected, t7.c_2 onClick, int changedFlags, int kind) {
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.onClick = onClick;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int y = u0.w_2.y(1);
                HomeScreenKt.SwitchRow(title, subtitle, selected, onClick, composer, y);
                break;
            default:
                u0.p_2 composer1 = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int y1 = u0.w_2.y(1);
                SettingsScreens.choiceRow(title, subtitle, selected, onClick, composer1, y1);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

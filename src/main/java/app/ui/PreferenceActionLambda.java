package app.ui;

/**
 * Kinds 0 and 1 render the same glassSwitch call. Any other kind renders clearDataButton and casts
 * action to t7.a_2.
 */
public final class PreferenceActionLambda implements t7.e_2 {
    public final int kind;
    public final int count;
    public final boolean checked;
    public final boolean enabledFlag;
    public final g7.c_2 action;

    /**
     * For kinds 0 and 1, action must be a t7.c_2 and count doubles as the changed flags.
     */
    public PreferenceActionLambda(boolean checked, boolean enabledFlag, t7.c_2 action, int count, int kind) {
        this.kind = kind;
        this.checked = checked;
        this.enabledFlag = enabledFlag;
        this.action = action;
        this.count = count;
    }

    /**
     * Always kind 2. seed is stored in count and becomes clearDataButton's first argument. index
     * is not stored.
     */
    public PreferenceActionLambda(int seed, boolean checked, boolean enabledFlag, t7.a_2 action, int index) {
        kind = 2;
        this.count = seed;
        this.checked = checked;
        this.enabledFlag = enabledFlag;
        this.action = action;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                t7.c_2 onChange = (t7.c_2) this.action;
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // Bit 0 is set on count before it is passed on as flags.
                int y = u0.w_2.y(count | 1);
                SettingsScreens.glassSwitch(checked, enabledFlag, onChange, composer, y);
                break;
            case 1:
                t7.c_2 onChange1 = (t7.c_2) this.action;
                u0.p_2 composer1 = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                int y1 = u0.w_2.y(count | 1);
                SettingsScreens.glassSwitch(checked, enabledFlag, onChange1, composer1, y1);
                break;
            default:
                t7.a_2 onClick = (t7.a_2) this.action;
                u0.p_2 composer2 = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // clearDataButton always gets the fixed flags u0.w_2.y(385), independent of count.
                int y2 = u0.w_2.y(385);
                SettingsScreens.clearDataButton(count, checked, enabledFlag, onClick, composer2, y2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

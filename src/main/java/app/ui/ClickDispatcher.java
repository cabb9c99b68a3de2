package app.ui;

/**
 * Composable lambda whose form is chosen by the constructor. Mode 0 renders settingsToggle for a
 * DuoSettings2, and mode 1 renders stringToggle for a string key.
 */
public final class ClickDispatcher implements t7.e_2 {
    public final int mode;
    public final Object target;
    public final t7.c_2 onCheckedChange;
    public final boolean checked;

    public ClickDispatcher(app.settings2.DuoSettings2 switchState, t7.c_2 onCheckedChange, boolean checked, int flags) {
        this.mode = 0;
        this.target = switchState;
        this.onCheckedChange = onCheckedChange;
        this.checked = checked;
    }

    public ClickDispatcher(String fallbackKey, boolean checked, t7.c_2 onSelect, int flags) {
        this.mode = 1;
        this.target = fallbackKey;
        this.checked = checked;
        this.onCheckedChange = onSelect;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                // target is cast according to mode, so mode and the constructor used must stay
                // paired. Any other type in target throws ClassCastException.
                app.settings2.DuoSettings2 setting = (app.settings2.DuoSettings2) this.target;
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // settingsToggle takes onCheckedChange before checked, while stringToggle below
                // takes them in the opposite order.
                ComposeActions.settingsToggle(setting, this.onCheckedChange, this.checked, composer, u0.w_2.y(385));
                break;
            }
            default: {
                String desc = (String) this.target;
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ComposeActions.stringToggle(desc, this.checked, this.onCheckedChange, composer, u0.w_2.y(1));
                break;
            }
        }
        return g7.o_2.a;
    }
}

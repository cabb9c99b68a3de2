package app.ui;

/**
 * Four settings composables share one set of arguments. variant 0 selects settingsSwitch, 1
 * settingsCard, 2 settingsGroup, and any other value settingsPanel.
 */
public final class ChoiceComposable implements t7.e_2 {
    public final int variant;
    public final app.settings2.DuoSettings2 group;
    public final t7.c_2 onClick;
    public final PermissionChecker items;
    public final boolean enabled;

    public ChoiceComposable(int flags, int variant, app.settings2.DuoSettings2 group, PermissionChecker items, t7.c_2 onClick, boolean enabled) {
        this.variant = variant;
        this.group = group;
        this.onClick = onClick;
        this.items = items;
        this.enabled = enabled;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        // Every branch passes the same arguments and the fixed y(1), so only variant changes what
        // is rendered.
        switch (this.variant) {
            case 0: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ComposeActions.settingsSwitch(this.group, this.onClick, this.items, this.enabled, composer, u0.w_2.y(1));
                break;
            }
            case 1: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ComposeActions.settingsCard(this.group, this.onClick, this.items, this.enabled, composer, u0.w_2.y(1));
                break;
            }
            case 2: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ComposeActions.settingsGroup(this.group, this.onClick, this.items, this.enabled, composer, u0.w_2.y(1));
                break;
            }
            default: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                ComposeActions.settingsPanel(this.group, this.onClick, this.items, this.enabled, composer, u0.w_2.y(1));
                break;
            }
        }
        g7.o_2 unit = g7.o_2.a;

        return unit;
    }
}

package app.ui;

public final class ModeActionLambda implements t7.e_2 {
    public final int kind;
    public final boolean enabled;

    public ModeActionLambda(int unused, int kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        int kind = this.kind;
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).intValue();
        // Kind 0 renders hideIconsSection with flags from 1. Any other kind renders
        // ThemedContainer with flags from 49.
        switch (kind) {
            case 0: {
                int flags = u0.w_2.y(1);
                SettingsScreens.hideIconsSection(this.enabled, composer, flags);
                break;
            }
            default: {
                int flags = u0.w_2.y(49);
                ThemeWrapper.ThemedContainer(this.enabled, composer, flags);
                break;
            }
        }
        return g7.o_2.a;
    }
}

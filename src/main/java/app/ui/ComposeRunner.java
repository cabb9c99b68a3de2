package app.ui;

/**
 * One class for three composable calls, chosen by kind. The Object fields hold different types per
 * kind and are cast in each branch.
 */
public final class ComposeRunner implements t7.e_2 {
    public final int kind;
    public final Object state;
    public final Object model;
    public final g1.r_2 modifier;
    public final boolean enabled;
    public final Object leading;
    public final Object trailing;
    public final int changedFlags;

    /**
     * Fixes kind 1. The parameter types here match the casts in case 1.
     */
    public ComposeRunner(c1.g_2 state, t7.a_2 model, g1.r_2 modifier, boolean enabled, r0.e1_2 leading, y.j0_2 trailing,
            int changedFlags) {
        kind = 1;
        this.state = state;
        this.model = model;
        this.modifier = modifier;
        this.enabled = enabled;
        this.leading = leading;
        this.trailing = trailing;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    x6.a_2 state = (x6.a_2) this.state;
                    CardModel model = (CardModel) this.model;
                    t7.c_2 leading = (t7.c_2) this.leading;
                    t7.c_2 trailing = (t7.c_2) this.trailing;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    ((Integer) changedArg).getClass();
                    // Flags come from changedFlags captured at construction, with bit 0 forced on.
                    // The incoming changed value is ignored.
                    int flags = u0.w_2.y(changedFlags | 1);
                    SettingsCards.SettingsCard(modifier, state, enabled, model, leading, trailing, composer, flags);
                    break;
                }
            case 1:
                {
                    c1.g_2 state = (c1.g_2) this.state;
                    t7.a_2 model = (t7.a_2) this.model;
                    r0.e1_2 leading = (r0.e1_2) this.leading;
                    y.j0_2 trailing = (y.j0_2) this.trailing;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    ((Integer) changedArg).getClass();
                    int flags = u0.w_2.y(changedFlags | 1);
                    // Argument order differs per branch: state and model lead here, while cases 0
                    // and 2 lead with modifier.
                    r0.h1_2.b(state, model, modifier, enabled, leading, trailing, composer, flags);
                    break;
                }
            // Reached for any kind other than 0 or 1.
            default:
                {
                    r0.b3_2 state = (r0.b3_2) this.state;
                    w.i model = (w.i) this.model;
                    c1.g_2 leading = (c1.g_2) this.leading;
                    c1.g_2 trailing = (c1.g_2) this.trailing;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    ((Integer) changedArg).getClass();
                    int flags = u0.w_2.y(changedFlags | 1);
                    r0.z2_2.d(modifier, state, enabled, model, leading, trailing, composer, flags);
                    break;
                }
        }
        return g7.o_2.a;
    }

    /**
     * Used for kinds 0 and 2. leading, trailing, state and model must also be the types the chosen
     * branch casts to.
     */
    public ComposeRunner(g1.r_2 modifier, Object state, boolean enabled, Object model, g7.c_2 leading,
            g7.c_2 trailing, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.state = state;
        this.enabled = enabled;
        this.model = model;
        this.leading = leading;
        this.trailing = trailing;
        this.changedFlags = changedFlags;
    }
}

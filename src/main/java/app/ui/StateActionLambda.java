package app.ui;

import java.util.List;

/**
 * Two kinds share four Object slots. Which constructor was used fixes kind, and the casts in c
 * depend on it.
 */
public final class StateActionLambda implements t7.e_2 {
    public final int kind;
    // Either a segmented choice's label, options, selection and callback,
    // or a button's modifier, shape, click action and colors.
    public final Object first;
    public final boolean enabled;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int changedFlags;

    public StateActionLambda(String first, List second, String third, boolean enabled, t7.c_2 fourth,
            int changedFlags) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    /**
     * Here third holds the t7.a_2 and fourth the r0.u0_2; swapping them breaks the casts in c.
     */
    public StateActionLambda(int changedFlags, g1.r_2 first, n1.n0_2 second, r0.u0_2 fourth, t7.a_2 third,
            boolean enabled) {
        this.kind = 1;
        this.first = first;
        this.third = third;
        this.enabled = enabled;
        this.second = second;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 is forced on before u0.w_2.y; changedArg is only unboxed.
                int flags = u0.w_2.y(changedFlags | 1);
                SettingsScreens.segmentedChoice((String) first, (List) second, (String) third, enabled,
                        (t7.c_2) fourth, composer, flags);
                break;
            }
            default: {
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).intValue();
                // r0.y1_2.e takes the flags first and enabled last, unlike segmentedChoice.
                r0.y1_2.e(u0.w_2.y(changedFlags | 1), (g1.r_2) first, (n1.n0_2) second, (r0.u0_2) fourth,
                        (t7.a_2) third, composer, enabled);
                break;
            }
        }
        return g7.o_2.a;
    }
}

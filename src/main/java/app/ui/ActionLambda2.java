package app.ui;

import android.content.Context;

import app.settings2.DuoSettings2;

/**
 * One class backs nine composable bodies, chosen by kind. Kinds 0 to 7 each render one settings
 * section for a card; any other kind renders a recovery card. The three Object fields change role
 * with kind: Context, CardKey and state for 0 to 7, and text plus two actions otherwise.
 */
public final class ActionLambda2 implements t7.e_2 {
    public final int kind;
    public final Object contextOrText;
    public final SectionStyle style;
    public final Object cardOrFirstAction;
    public final Object stateOrSecondAction;

    /**
     * kind must be 0 to 7 here. A larger value reaches the default branch, which casts
     * contextOrText to String and the other two fields to t7.a_2.
     */
    public ActionLambda2(Context context, SectionStyle style, CardKey card, u0.w0_2 state, int kind) {
        this.kind = kind;
        contextOrText = context;
        this.style = style;
        cardOrFirstAction = card;
        stateOrSecondAction = state;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        // Cases 0 to 7 differ only in the code given to SettingsUpdater and the section function
        // they call. Any new section needs its own matching pair, and no two sections share a
        // code.
        switch (kind) {
            case 0:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    // skip when the composer reports nothing changed
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        // The context check runs before the stored slot is read, so the composer
                        // sees the same call order on every pass.
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        // remember the change callback until the context changes
                        if (contextChanged || updater == u0.l_2.a) {
                            // Each section passes its own updater code: 11 clock, 10 battery, 15
                            // network, 12 icons, 13 notifications, 6 layout, 7 colors, 14
                            // advanced.
                            updater = new SettingsUpdater(context, state, 11);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        // This reads the state a second time rather than reusing settings. Both
                        // reads happen in the same pass.
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        // Clock, Battery, Network and Colors take (0, 0, settings, style,
                        // onChange, composer, enabled). Icons, Notifications, Layout and Advanced
                        // take (settings, onChange, style, enabled, composer, 0). Keep each call
                        // in the order its function expects.
                        RecoveryScreenKt.ClockSection(0, 0, settings, this.style, onChange, composer, enabled);
                    } else {
                        // Taken when the check above fails: the section is not called on this
                        // pass.
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 1:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 10);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        RecoveryScreenKt.BatterySection(0, 0, settings, this.style, onChange, composer, enabled);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 2:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 15);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        RecoveryScreenKt.NetworkSection(0, 0, settings, this.style, onChange, composer, enabled);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 3:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 12);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        // This uses the second argument order: settings, callback, style, enabled,
                        // composer, then 0.
                        RecoveryScreenKt.IconsSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 4:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 13);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        RecoveryScreenKt.NotificationsSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 5:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 6);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        RecoveryScreenKt.LayoutSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 6:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 7);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        // Colors is also reached through the four-argument constructor below,
                        // which fixes kind 6.
                        RecoveryScreenKt.ColorsSection(0, 0, settings, this.style, onChange, composer, enabled);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            case 7:
                {
                    Context context = (Context) this.contextOrText;
                    CardKey card = (CardKey) this.cardOrFirstAction;
                    u0.w0_2 state = (u0.w0_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.N(changed & 1, (changed & 3) != 2)) {
                        DuoSettings2 settings = (DuoSettings2) state.getValue();
                        boolean contextChanged = composer.h(context);
                        Object updater = composer.K();
                        if (contextChanged || updater == u0.l_2.a) {
                            updater = new SettingsUpdater(context, state, 14);
                            composer.f0(updater);
                        }
                        t7.c_2 onChange = (t7.c_2) updater;
                        boolean enabled = SettingsCards.isCardEnabled(card, (DuoSettings2) state.getValue());
                        RecoveryScreenKt.AdvancedSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.Q();
                    }
                    return g7.o_2.a;
                }
            default:
                {
                    String text = (String) this.contextOrText;
                    t7.a_2 firstAction = (t7.a_2) this.cardOrFirstAction;
                    t7.a_2 secondAction = (t7.a_2) this.stateOrSecondAction;
                    u0.p_2 composer = (u0.p_2) composerArg;
                    ((Integer) changedArg).getClass();
                    int flags = u0.w_2.y(1);
                    // This branch reads no state and remembers nothing. It forwards the captured
                    // style, text and both actions as they are.
                    RecoveryScreenKt.RecoveryCard(this.style, text, firstAction, secondAction, composer, flags);
                    return g7.o_2.a;
                }
        }
    }

    /**
     * Fixes kind 6 (colors section), with the same field roles as kinds 0 to 7.
     */
    public ActionLambda2(SectionStyle style, Context context, CardKey card, u0.w0_2 state) {
        kind = 6;
        this.style = style;
        this.contextOrText = context;
        this.cardOrFirstAction = card;
        this.stateOrSecondAction = state;
    }

    /**
     * Fixes kind 8 so calls reach the default branch. The trailing int is ignored.
     */
    public ActionLambda2(SectionStyle style, String text, t7.a_2 firstAction, t7.a_2 secondAction, int unused) {
        kind = 8;
        this.style = style;
        this.contextOrText = text;
        this.cardOrFirstAction = firstAction;
        this.stateOrSecondAction = secondAction;
    }
}

/*
 * Each instance is a composable body that Compose calls with a Composer and an Integer of change
 * flags. For kinds 0 to 7 it reads the DuoSettings held in the shared MutableState and keeps one
 * SettingsAction per call site as the change callback. It then passes the settings, that callback,
 * the style and an enabled flag from SettingsCards to one RecoveryScreenKt section. A
 * SettingsAction built from the same context and state can write new settings into that state, and
 * the read below makes this body run again. The default branch reads nothing and forwards text and
 * two actions to RecoveryScreenKt.RecoveryCard.
 */
package app.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.settings2.DuoSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One class backs nine composable bodies, chosen by kind. Kinds 0 to 7 each render one settings
 * section for a card; any other kind renders a recovery card. The three Object fields change role
 * with kind: Context, CardType and state for 0 to 7, and text plus two actions otherwise.
 */
public final class CardSectionContent implements Function2<Object, Object, Object> {
    /**
     * Set once by a constructor and switched on at every invoke, so one instance always renders
     * the same body.
     */
    public final int kind;
    /**
     * Holds a Context for kinds 0 to 7 and a String otherwise; the wrong type fails only when
     * invoke casts it, not when the object is built.
     */
    public final Object contextOrText;
    /**
     * Passed as it is to every branch, sections and recovery card alike.
     */
    public final SectionStyle style;
    /**
     * Holds a CardType for kinds 0 to 7 and the first Function0 otherwise.
     */
    public final Object cardOrFirstAction;
    /**
     * Holds the MutableState of DuoSettings for kinds 0 to 7 and the second Function0 otherwise.
     */
    public final Object stateOrSecondAction;

    /**
     * kind must be 0 to 7 here. A larger value reaches the default branch, which casts
     * contextOrText to String and the other two fields to Function0.
     */
    public CardSectionContent(Context context, SectionStyle style, CardType card, MutableState state, int kind) {
        // No range check is made here, so kind 9 builds fine and only throws a ClassCastException
        // on the first invoke, when the Context is cast to String.
        this.kind = kind;
        contextOrText = context;
        this.style = style;
        cardOrFirstAction = card;
        stateOrSecondAction = state;
    }

    /**
     * Runs on every composition and recomposition of this body; each case returns Unit.INSTANCE,
     * and the switch has no fall-through because every case returns.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Cases 0 to 7 differ only in the code given to SettingsUpdater and the section function
        // they call. Any new section needs its own matching pair, and no two sections share a
        // code.
        switch (kind) {
            case 0:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    // For every case the arguments are only valid as a Composer and a boxed
                    // Integer; other types throw at these casts.
                    Composer composer = (Composer) composerArg;
                    // In the check below, the first argument is false only when the low two bits
                    // are exactly 2 (changed 2 or 6, for example). Values such as 0, 1 or 3 give
                    // true.
                    int changed = (Integer) changedArg;
                    // skip when the composer reports nothing changed
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        // Reading the state value inside composition subscribes this body to it,
                        // so a later write of a new DuoSettings to the state runs this branch
                        // again.
                        DuoSettings settings = (DuoSettings) state.getValue();
                        // The context check runs before the stored slot is read, so the composer
                        // sees the same call order on every pass.
                        boolean contextChanged = composer.changedInstance(context);
                        // On the first pass the slot at this position holds Composer.Empty, which
                        // forces the updater to be built.
                        Object updater = composer.rememberedValue();
                        // remember the change callback until the context changes
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            // Each section passes its own updater code: 11 clock, 10 battery, 15
                            // network, 12 icons, 13 notifications, 6 layout, 7 colors, 14
                            // advanced.
                            updater = new SettingsAction(context, state, 11);
                            // Storing the updater lets later passes with the same context instance
                            // reuse it instead of allocating a new action.
                            composer.updateRememberedValue(updater);
                        }
                        // The remembered slot must hold a Function1 here; the section receives it
                        // and calls it with changed settings.
                        Function1 onChange = (Function1) updater;
                        // This reads the state a second time rather than reusing settings. Both
                        // reads happen in the same pass.
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // Every section takes (settings, onChange, style, enabled, composer, 0).
                        RecoveryScreenKt.ClockSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        // Taken when the check above fails: the section is not called on this
                        // pass.
                        composer.skipToGroupEnd();
                    }
                    // Unit is returned on both paths, whether the section ran or was skipped.
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        // Only the context is a key, so the remembered updater stays bound to the
                        // state object it was first built with for as long as the context instance
                        // is the same.
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 10);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        // The card is taken from the captured field, not derived from kind, so the
                        // caller must pair each card with the kind of its section.
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // The trailing 0 passes no change bits for these arguments to the section.
                        RecoveryScreenKt.BatterySection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        // Skipping leaves the group's slots in place, so the remembered updater
                        // from an earlier pass is still there when the body runs again.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 15);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // The network section gets the same four arguments as the others; only the
                        // updater code above, 15, differs.
                        RecoveryScreenKt.NetworkSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 12);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // As in the other cases, the enabled flag depends on the card and the
                        // current settings, so the section can change between enabled and disabled
                        // when the settings change.
                        RecoveryScreenKt.IconsSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 13);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // The notifications section follows the same skip and remember steps as
                        // the cases above.
                        RecoveryScreenKt.NotificationsSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 6);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // The layout section uses updater code 6, which is also the kind of the
                        // colors case; the two numbers are unrelated.
                        RecoveryScreenKt.LayoutSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 7);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // Colors is also reached through the four-argument constructor below,
                        // which fixes kind 6.
                        RecoveryScreenKt.ColorsSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    Context context = (Context) this.contextOrText;
                    CardType card = (CardType) this.cardOrFirstAction;
                    MutableState state = (MutableState) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        DuoSettings settings = (DuoSettings) state.getValue();
                        boolean contextChanged = composer.changedInstance(context);
                        Object updater = composer.rememberedValue();
                        if (contextChanged || updater == Composer.Companion.getEmpty()) {
                            updater = new SettingsAction(context, state, 14);
                            composer.updateRememberedValue(updater);
                        }
                        Function1 onChange = (Function1) updater;
                        boolean enabled = SettingsCards.INSTANCE.isCardEnabled(card, (DuoSettings) state.getValue());
                        // Advanced is the last kind with a section; kind 8 and above fall to the
                        // default branch below.
                        RecoveryScreenKt.AdvancedSection(settings, onChange, this.style, enabled, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Only the five-argument constructor taking a String and two Function0 values
                    // puts these types in the fields; an instance built for a section would throw
                    // here.
                    String text = (String) this.contextOrText;
                    Function0 firstAction = (Function0) this.cardOrFirstAction;
                    Function0 secondAction = (Function0) this.stateOrSecondAction;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    // The flags given to the card are fixed at 1 on every call, whatever the
                    // caller passed in.
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    // This branch reads no state and remembers nothing. It forwards the captured
                    // style, text and both actions as they are.
                    RecoveryScreenKt.RecoveryCard(this.style, text, firstAction, secondAction, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Fixes kind 6 (colors section), with the same field roles as kinds 0 to 7.
     */
    public CardSectionContent(SectionStyle style, Context context, CardType card, MutableState state) {
        // Takes the style first and has no kind argument, which sets it apart from the
        // five-argument section constructor; the result behaves like kind 6 built there.
        kind = 6;
        this.style = style;
        this.contextOrText = context;
        this.cardOrFirstAction = card;
        this.stateOrSecondAction = state;
    }

    /**
     * Fixes kind 8 so calls reach the default branch. The trailing int is ignored.
     */
    public CardSectionContent(SectionStyle style, String text, Function0 firstAction, Function0 secondAction, int unused) {
        // Kind 8 is the first value past the sections; any larger value would take the same
        // default branch.
        kind = 8;
        this.style = style;
        this.contextOrText = text;
        this.cardOrFirstAction = firstAction;
        this.stateOrSecondAction = secondAction;
    }
}

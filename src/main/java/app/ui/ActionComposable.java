/*
 * Stores the arguments of one composable call and replays that call each time the lambda is
 * invoked with a Composer and a changed value. The constructor used fixes mode. invoke casts the
 * three Object slots back to the types that constructor stored, so a slot's type holds only for
 * its own mode. enabled, checked and changedFlags are shared by all modes, but each call places
 * changedFlags differently. Every path returns Unit.
 */
package app.ui;

/**
 * One lambda class for three calls, chosen by the constructor: mode 0 calls ringDesignOption, mode 1
 * calls settingsItem, and mode 2 calls material3's Switch. primaryArg, secondaryArg and
 * tertiaryArg hold different types in each mode.
 */
public final class ActionComposable implements kotlin.jvm.functions.Function2 {
    /**
     * Set only by the constructors, to 0, 1 or 2; invoke sends every value other than 0 and 1 down
     * the Switch path.
     */
    public final int mode;
    public final Object primaryArg;
    public final Object secondaryArg;
    public final Object tertiaryArg;
    public final boolean enabled;
    public final boolean checked;
    public final int changedFlags;

    /**
     * Mode 0 stores desc in primaryArg, the Modifier in secondaryArg and the Function0 in
     * tertiaryArg, matching the casts in case 0.
     */
    public ActionComposable(String desc, boolean enabled, boolean checked, int changedFlags, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 content, int flags) {
        this.mode = 0;
        this.primaryArg = desc;
        this.enabled = enabled;
        this.checked = checked;
        this.changedFlags = changedFlags;
        this.secondaryArg = modifier;
        this.tertiaryArg = content;
    }

    public ActionComposable(app.settings2.DuoSettings dialog, kotlin.jvm.functions.Function1 onConfirm, PermissionChecker onDismiss, boolean enabled, boolean checked, int flags, int changedFlags) {
        this.mode = 1;
        this.primaryArg = dialog;
        this.secondaryArg = onConfirm;
        this.tertiaryArg = onDismiss;
        this.enabled = enabled;
        this.checked = checked;
        this.changedFlags = changedFlags;
    }

    /**
     * Mode 2 stores the Function1 in primaryArg and the SwitchColors, passed as shape, in
     * tertiaryArg; enabled and checked become the Switch's first and fifth arguments.
     */
    public ActionComposable(boolean enabled, kotlin.jvm.functions.Function1 onDismissRequest, androidx.compose.ui.Modifier modifier, boolean checked, androidx.compose.material3.SwitchColors shape, int changedFlags) {
        this.mode = 2;
        this.enabled = enabled;
        this.primaryArg = onDismissRequest;
        this.secondaryArg = modifier;
        this.checked = checked;
        this.tertiaryArg = shape;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                String desc = (String) this.primaryArg;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.secondaryArg;
                kotlin.jvm.functions.Function0 content = (kotlin.jvm.functions.Function0) this.tertiaryArg;

                // The changed value is only checked: the cast and getClass throw if it is null or
                // not an Integer, and its number is never used.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Here changedFlags is an ordinary argument, and the mask is the constant
                // updateChangedFlags(1).
                SettingsSectionsKt.ringDesignOption(desc, this.enabled, this.checked, this.changedFlags, modifier, content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            }
            case 1: {
                app.settings2.DuoSettings dialog = (app.settings2.DuoSettings) this.primaryArg;
                kotlin.jvm.functions.Function1 onConfirm = (kotlin.jvm.functions.Function1) this.secondaryArg;
                PermissionChecker onDismiss = (PermissionChecker) this.tertiaryArg;

                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // settingsItem gets the fixed mask updateChangedFlags(3073), with changedFlags as
                // its last argument after the composer.
                ComposeActions.settingsItem(dialog, onConfirm, onDismiss,
                        this.enabled, this.checked, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(3073), this.changedFlags);
                break;
            }
            default: {
                kotlin.jvm.functions.Function1 onDismissRequest = (kotlin.jvm.functions.Function1) this.primaryArg;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.secondaryArg;
                androidx.compose.material3.SwitchColors shape = (androidx.compose.material3.SwitchColors) this.tertiaryArg;

                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Switch gets null in its fourth and seventh slots and 72 as its last int;
                // changedFlags is OR-ed with 1 for the mask, so 4 becomes 5 and 5 stays 5.
                androidx.compose.material3.SwitchKt.Switch(this.enabled, onDismissRequest,
                        modifier, null, this.checked, shape, null,
                        composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 72);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Restart lambda shared by two widgets. Kinds 0 and 1 re-render SettingControlsKt.SettingSwitch
 * with the checked state, enabled flag and a change callback. Every other kind re-renders
 * SettingsScreens.clearDataButton with a count, both flags and a click callback. Which constructor
 * is used determines the kind and the type of callback.
 */
package app.ui;

/**
 * Kinds 0 and 1 render the same SettingSwitch call. Any other kind renders clearDataButton and casts
 * action to Function0.
 */
public final class PreferenceActionLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * This field has two roles. In kinds 0 and 1 it is the caller's changed flags. In the default
     * branch it is passed as clearDataButton's first argument.
     */
    public final int count;
    public final boolean checked;
    public final boolean enabledFlag;
    /**
     * The field is typed as the common Function supertype so it can hold either callback shape.
     * invoke casts it back according to kind.
     */
    public final kotlin.Function action;

    /**
     * For kinds 0 and 1, action must be a Function1 and count doubles as the changed flags.
     */
    public PreferenceActionLambda(boolean checked, boolean enabledFlag, kotlin.jvm.functions.Function1 action, int count, int kind) {
        this.kind = kind;
        this.checked = checked;
        this.enabledFlag = enabledFlag;
        this.action = action;
        this.count = count;
    }

    /**
     * This constructor always yields kind 2. seed is stored as count, and index is not kept.
     */
    public PreferenceActionLambda(int seed, boolean checked, boolean enabledFlag, kotlin.jvm.functions.Function0 action, int index) {
        kind = 2;
        this.count = seed;
        this.checked = checked;
        this.enabledFlag = enabledFlag;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) this.action;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Bit 0 is forced on before the flags are rebuilt. For example, count 6 becomes 7,
                // and count 0 becomes 1.
                int y = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(count | 1);
                app.controls.SettingControlsKt.SettingSwitch(checked, enabledFlag, onChange, composer, y);
                break;
            case 1:
                kotlin.jvm.functions.Function1 onChange1 = (kotlin.jvm.functions.Function1) this.action;
                androidx.compose.runtime.Composer composer1 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int y1 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(count | 1);
                app.controls.SettingControlsKt.SettingSwitch(checked, enabledFlag, onChange1, composer1, y1);
                break;
            default:
                // The cast succeeds for objects built by the second constructor, because that
                // constructor accepts only a Function0.
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.action;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // clearDataButton always gets the fixed flags updateChangedFlags(385), independent of count.
                int y2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(385);
                SettingsScreens.clearDataButton(count, checked, enabledFlag, onClick, composer2, y2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

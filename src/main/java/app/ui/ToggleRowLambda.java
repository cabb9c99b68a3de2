/*
 * Replays one of two toggle rows with stored values on each invoke. Mode 0 passes a DuoSettings to
 * ComposeActions.settingsToggle. Mode 1 passes a string to PermissionScreen's settingRow, with
 * null in the second slot and true in the fourth.
 */
package app.ui;

/**
 * Composable lambda whose form is chosen by the constructor. Mode 0 renders settingsToggle for a
 * DuoSettings, and mode 1 renders stringToggle for a string key.
 */
public final class ToggleRowLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Set to 0 or 1 by the constructors; invoke treats any nonzero value as mode 1 and casts
     * target to String.
     */
    public final int mode;
    public final Object target;
    public final kotlin.jvm.functions.Function1 onCheckedChange;
    public final boolean checked;

    public ToggleRowLambda(app.settings2.DuoSettings switchState, kotlin.jvm.functions.Function1 onCheckedChange, boolean checked, int flags) {
        this.mode = 0;
        this.target = switchState;
        this.onCheckedChange = onCheckedChange;
        this.checked = checked;
    }

    /**
     * This constructor takes checked before the callback, the reverse of the first constructor.
     */
    public ToggleRowLambda(String fallbackKey, boolean checked, kotlin.jvm.functions.Function1 onSelect, int flags) {
        this.mode = 1;
        this.target = fallbackKey;
        this.checked = checked;
        this.onCheckedChange = onSelect;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                app.settings2.DuoSettings setting = (app.settings2.DuoSettings) this.target;
                // A null or non-Integer changed value throws here, before any row is drawn.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Mode 0 uses the fixed mask updateChangedFlags(385), while mode 1 uses
                // updateChangedFlags(1).
                ComposeActions.settingsToggle(setting, this.onCheckedChange, this.checked, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(385));
                break;
            }
            default: {
                String desc = (String) this.target;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                PermissionScreen.INSTANCE.settingRow(desc, null, this.checked, true, this.onCheckedChange, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

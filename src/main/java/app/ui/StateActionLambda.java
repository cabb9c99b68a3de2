package app.ui;

import java.util.List;

/**
 * Two kinds share four Object slots. Which constructor was used fixes kind, and the casts in invoke
 * depend on it.
 */
public final class StateActionLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    // Either a segmented choice's label, options, selection and callback,
    // or a button's modifier, shape, click action and colors.
    public final Object first;
    public final boolean enabled;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int changedFlags;

    public StateActionLambda(String first, List second, String third, boolean enabled, kotlin.jvm.functions.Function1 fourth,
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
     * Here third holds the Function0 and fourth the ButtonColors; swapping them breaks the casts in invoke.
     */
    public StateActionLambda(int changedFlags, androidx.compose.ui.Modifier first, androidx.compose.ui.graphics.Shape second, androidx.compose.material3.ButtonColors fourth, kotlin.jvm.functions.Function0 third,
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
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 is forced on before updateChangedFlags; changedArg is only unboxed.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SettingRowsKt.optionRow((String) first, (List) second, (String) third, enabled,
                        (kotlin.jvm.functions.Function1) fourth, composer, flags);
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The fields keep the other kind's names: third holds the click action, fourth the colors.
                SettingsScreens.checkButton((androidx.compose.ui.Modifier) first, (androidx.compose.ui.graphics.Shape) second, (androidx.compose.material3.ButtonColors) fourth,
                        (kotlin.jvm.functions.Function0) third, enabled, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

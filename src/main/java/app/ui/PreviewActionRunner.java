/*
 * Restart lambda that re-renders one settings section from StatusScreenPartsKt. All four sections
 * receive the same DuoSettings, change callback, SettingsFilter, enabled flag and Composer, and
 * only the composable called differs. The second constructor lets the caller pick the section by
 * kind. The first always chooses the fallback section.
 */
package app.ui;

/**
 * Restart lambda that picks a settings section by kind: 0 SIM, 1 surfaces and 2 icons, and any
 * other value goes to the AutoExpand section.
 */
public final class PreviewActionRunner implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final SettingsFilter state;
    public final app.settings2.DuoSettings settings;
    public final kotlin.jvm.functions.Function1 onChange;
    public final boolean enabled;
    /**
     * This is stored by both constructors but plays no part in which section is drawn or which
     * flags it receives.
     */
    public final int count;

    /**
     * This constructor fixes kind at 3, which invoke routes through the default branch to
     * AutoExpandSection. index is not kept.
     */
    public PreviewActionRunner(int index, int count, app.settings2.DuoSettings settings, SettingsFilter state, kotlin.jvm.functions.Function1 onChange, boolean enabled) {
        kind = 3;
        this.state = state;
        this.settings = settings;
        this.onChange = onChange;
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kind 3 and any value outside 0 to 2, negative ones included, fall through to the default
        // branch.
        switch (kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Every branch passes the fixed flags updateChangedFlags(1). The incoming changed argument
                // is only cast and null-checked.
                StatusScreenPartsKt.SimSettingsSection(settings, onChange, state, enabled, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                // The cast is the only check on the incoming Integer. A null value throws before
                // the section is composed.
                androidx.compose.runtime.Composer composer1 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                StatusScreenPartsKt.SurfaceSettingsSection(settings, onChange, state, enabled, composer1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 2:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                StatusScreenPartsKt.IconSettingsSection(settings, onChange, state, enabled, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                StatusScreenPartsKt.AutoExpandSection(settings, onChange, state, enabled, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The argument order differs from the first constructor: settings comes first and kind comes
     * last. index is not kept here either.
     */
    public PreviewActionRunner(app.settings2.DuoSettings settings, kotlin.jvm.functions.Function1 onChange, SettingsFilter state, boolean enabled, int index, int count, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.onChange = onChange;
        this.state = state;
        this.enabled = enabled;
        this.count = count;
    }
}

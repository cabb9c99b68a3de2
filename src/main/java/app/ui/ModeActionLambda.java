/*
 * Compose callback that, by kind, draws either the permission screen's hide-icons section (kind 0)
 * or a themed container (any other kind), passing the stored enabled flag and freshly computed
 * changed flags; the incoming changed value is only unboxed.
 */
package app.ui;

public final class ModeActionLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final boolean enabled;

    /**
     * The first int argument is not kept; only kind and enabled reach invoke.
     */
    public ModeActionLambda(int unused, int kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (kind) {
            case 0: {
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                PermissionScreen.INSTANCE.hideIconsSection(this.enabled, composer, flags);
                break;
            }
            default: {
                // Any kind other than 0 lands here. It starts updateChangedFlags from 49, while
                // kind 0 starts from 1.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(49);
                ThemeWrapper.ThemedContainer(this.enabled, composer, flags);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}

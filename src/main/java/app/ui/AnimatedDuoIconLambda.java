/*
 * Restart lambda that re-runs SettingsScreens.animatedDuoIcon with the captured icon values,
 * modifier, size and flag whenever Compose invokes it, and then returns Unit.
 */
package app.ui;

public final class AnimatedDuoIconLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int first;
    public final int second;
    public final androidx.compose.ui.Modifier modifier;
    public final float size;
    public final int third;
    public final boolean flag;
    /**
     * These are the caller's own changed flags. invoke reuses them in place of the value the
     * runtime passes in.
     */
    public final int changed;

    public AnimatedDuoIconLambda(int first, int second, androidx.compose.ui.Modifier modifier, float size, int third, boolean flag, int changed) {
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.size = size;
        this.third = third;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Bit 0 is forced on before the flags are rebuilt. For example, a stored 4 becomes 5, and
        // a stored 0 becomes 1.
        int y = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        SettingsScreens.animatedDuoIcon(first, second, modifier, size, third, flag, composer, y);
        return kotlin.Unit.INSTANCE;
    }
}

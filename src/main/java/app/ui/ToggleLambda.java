/*
 * Restart lambda that stores a done flag, an active flag and a click callback. Each time Compose
 * invokes it, it re-renders HomeScreenKt.SetupCard with them through the given Composer and then
 * returns Unit.
 */
package app.ui;

/**
 * Restart lambda for SetupCard. changedFlags is not stored, and the call always passes
 * updateChangedFlags(1).
 */
public final class ToggleLambda implements kotlin.jvm.functions.Function2 {
    public final boolean done;
    public final boolean active;
    public final kotlin.jvm.functions.Function1 onClick;

    public ToggleLambda(boolean done, boolean active, kotlin.jvm.functions.Function1 onClick, int changedFlags) {
        this.done = done;
        this.active = active;
        this.onClick = onClick;
    }

    /**
     * The Integer argument is cast only as a type check, so null or another type throws before
     * SetupCard runs.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        int y = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        HomeScreenKt.SetupCard(done, active, onClick, composer, y);
        return kotlin.Unit.INSTANCE;
    }
}

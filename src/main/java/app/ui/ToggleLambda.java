package app.ui;

/**
 * Restart lambda for SetupCard. changedFlags is not stored, and the call always passes
 * u0.w_2.y(1).
 */
public final class ToggleLambda implements t7.e_2 {
    public final boolean done;
    public final boolean active;
    public final t7.c_2 onClick;

    public ToggleLambda(boolean done, boolean active, t7.c_2 onClick, int changedFlags) {
        this.done = done;
        this.active = active;
        this.onClick = onClick;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        int y = u0.w_2.y(1);
        HomeScreenKt.SetupCard(done, active, onClick, composer, y);
        return kotlin.Unit.INSTANCE;
    }
}

package app.ui;

import io.github.gartano.duostatusbar.hook.DuoVisual;

/**
 * Lays out the status bar preview and wires its click handler to the slider state.
 */
public final class StatusBarContent implements t7.e_2 {
    public final boolean enabled;
    public final boolean selected;
    public final float value;
    public final t7.c_2 onValueChange;
    public final u0.a1_2 animatedProgress;
    public final b3.c_2 density;
    public final DuoVisual visual;
    public final int steps;

    public StatusBarContent(float value, int steps, b3.c_2 density, DuoVisual visual, t7.c_2 onValueChange,
            u0.a1_2 animatedProgress, boolean enabled, boolean selected) {
        this.enabled = enabled;
        this.selected = selected;
        this.value = value;
        this.onValueChange = onValueChange;
        this.animatedProgress = animatedProgress;
        this.density = density;
        this.visual = visual;
        this.steps = steps;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        int changed = (Integer) changedArg;
        if (composer.N(changed & 1, (changed & 3) != 2)) {
            g1.r_2 modifier = androidx.compose.foundation.layout.c_2.d(androidx.compose.foundation.layout.c_2.c(g1.o_2.a,
                    1.0F), 40);
            boolean enabled = this.enabled;
            // Uses | rather than ||, so every check runs on each pass. Stopping early would change
            // which calls the composer sees.
            boolean enabledChanged = composer.g(enabled);
            boolean selected = this.selected;
            boolean flagsChanged = enabledChanged | composer.g(selected);
            float value = this.value;
            boolean valueChanged = flagsChanged | composer.c(value);
            t7.c_2 onValueChange = this.onValueChange;
            boolean anyChanged = valueChanged | composer.f(onValueChange);
            Object cached = composer.K();
            u0.a1_2 animatedProgress = this.animatedProgress;
            // rebuild the handler only when one of its inputs changed
            if (anyChanged || cached == u0.l_2.a) {
                // The handler captures animatedProgress, but that is not among the checks. A new
                // animatedProgress alone does not rebuild the handler.
                StatusBarClickHandler handler = new StatusBarClickHandler(enabled, selected, value, animatedProgress,
                        onValueChange);
                composer.f0(handler);
                cached = handler;
            }
            // The icon content gets all eight captured values, including steps, density and
            // visual, which the handler does not use.
            y.c_2.a(m2.j_2.a(modifier, false, (t7.c_2) cached), null, c1.l_2.d(-965227184,
                    new StatusBarIconContent(value, steps, density, visual, onValueChange, animatedProgress, selected,
                            enabled),
                    composer), composer, 3072);
        } else {
            // Taken when the check above fails: nothing is laid out on this pass.
            composer.Q();
        }
        return g7.o_2.a;
    }
}

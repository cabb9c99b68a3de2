/*
 * A composable body for a full-width, 40-unit-high status bar control. It remembers a
 * StatusBarClickHandler keyed on enabled, selected, value and onValueChange and uses it as the
 * semantics block of a BoxWithConstraints. The box content is a remembered StatusBarIconContent
 * lambda built from the same captured values plus steps, density and visual. When the composer
 * allows skipping, the group is skipped and nothing is rebuilt.
 */
package app.ui;

import io.github.gartano.duostatusbar.hook.DuoVisual;

public final class StatusBarContent implements kotlin.jvm.functions.Function2 {
    public final boolean enabled;
    public final boolean selected;
    public final float value;
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final androidx.compose.runtime.MutableFloatState animatedProgress;
    public final androidx.compose.ui.unit.Density density;
    public final DuoVisual visual;
    public final int steps;

    public StatusBarContent(float value, int steps, androidx.compose.ui.unit.Density density, DuoVisual visual, kotlin.jvm.functions.Function1 onValueChange,
            androidx.compose.runtime.MutableFloatState animatedProgress, boolean enabled, boolean selected) {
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
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        int changed = (Integer) changedArg;
        // Runs the body unless the low two bits of changed equal 2 and the composer is also
        // willing to skip.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            androidx.compose.ui.Modifier modifier = ThemeValues.height(androidx.compose.foundation.layout.SizeKt.fillMaxWidth(androidx.compose.ui.Modifier.Companion,
                    1.0F), 40);
            boolean enabled = this.enabled;
            boolean enabledChanged = composer.changed(enabled);
            boolean selected = this.selected;
            // Non-short-circuit | makes every composer.changed call run each pass, keeping the
            // composer's recorded slots in a fixed order.
            boolean flagsChanged = enabledChanged | composer.changed(selected);
            float value = this.value;
            boolean valueChanged = flagsChanged | composer.changed(value);
            kotlin.jvm.functions.Function1 onValueChange = this.onValueChange;
            boolean anyChanged = valueChanged | composer.changed(onValueChange);
            Object cached = composer.rememberedValue();
            // animatedProgress is not a key: the handler keeps the instance it captured until one
            // of the four keys changes.
            androidx.compose.runtime.MutableFloatState animatedProgress = this.animatedProgress;
            // rebuild the handler only when one of its inputs changed
            if (anyChanged || cached == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                StatusBarClickHandler handler = new StatusBarClickHandler(enabled, selected, value, animatedProgress,
                        onValueChange);
                composer.updateRememberedValue(handler);
                cached = handler;
            }
            // The content lambda is created anew each pass with current values and stored under a
            // fixed key, so the box sees updated state without a new group.
            androidx.compose.foundation.layout.BoxWithConstraintsKt.BoxWithConstraints(androidx.compose.ui.semantics.SemanticsModifierKt.semantics(modifier, false, (kotlin.jvm.functions.Function1) cached), null, false, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-965227184, true,
                    new StatusBarIconContent(value, steps, density, visual, onValueChange, animatedProgress, selected,
                            enabled),
                    composer, 0), composer, 3072, 6);
        } else {
            // Skipping leaves the remembered handler and content in place.
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Packs one of four settings-section composables and their shared arguments into a two-argument
 * function object that Compose can call as a composable lambda. Variant 0 draws
 * SimSettingsSection, 1 SurfaceSettingsSection, 2 IconSettingsSection, and any other value
 * AutoExpandSection.
 */
package app.ui;

/**
 * Four settings composables share one set of arguments. variant 0 selects settingsSwitch, 1
 * settingsCard, 2 settingsGroup, and any other value settingsPanel.
 */
public final class StatusSectionLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Read on every invoke, so the same instance always draws the same section.
     */
    public final int variant;
    public final app.settings2.DuoSettings group;
    public final kotlin.jvm.functions.Function1 onClick;
    public final SettingsFilter items;
    public final boolean enabled;

    public StatusSectionLambda(int flags, int variant, app.settings2.DuoSettings group, SettingsFilter items, kotlin.jvm.functions.Function1 onClick, boolean enabled) {
        this.variant = variant;
        this.group = group;
        this.onClick = onClick;
        this.items = items;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every branch passes the same arguments and the fixed y(1), so only variant changes what
        // is rendered.
        switch (this.variant) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // The fields are passed in the Kotlin signature's order: settings, onChange,
                // filter, then enabled.
                StatusScreenPartsKt.SimSettingsSection(this.group, this.onClick, this.items, this.enabled, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                StatusScreenPartsKt.SurfaceSettingsSection(this.group, this.onClick, this.items, this.enabled, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                StatusScreenPartsKt.IconSettingsSection(this.group, this.onClick, this.items, this.enabled, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                // AutoExpandSection's fourth parameter is installed, so this branch passes enabled
                // as installed, and the card's dimming comes from its own ACTIONS check.
                StatusScreenPartsKt.AutoExpandSection(this.group, this.onClick, this.items, this.enabled, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            }
        }
        // The section functions return Unit, so invoke returns Unit.INSTANCE to satisfy
        // Function2's Object result.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;

        return unit;
    }
}

package app.ui;

/**
 * Restart lambda that picks a PreviewPanels section by kind: 0, 1 and 2 have their own sections,
 * and any other value goes to defaultSection.
 */
public final class PreviewActionRunner implements t7.e_2 {
    public final int kind;
    public final SettingsState state;
    public final app.settings2.DuoSettings2 settings;
    public final t7.c_2 onChange;
    public final boolean enabled;
    public final int count;

    /**
     * This constructor always sets kind 3, so instances built here render defaultSection. index is
     * not stored.
     */
    public PreviewActionRunner(int index, int count, app.settings2.DuoSettings2 settings, SettingsState state, t7.c_2 onChange, boolean enabled) {
        kind = 3;
        this.state = state;
        this.settings = settings;
        this.onChange = onChange;
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // Every branch passes the fixed flags u0.w_2.y(1). The incoming changed argument
                // is only cast and null-checked.
                PreviewPanels.firstSection(u0.w_2.y(1), count, settings, state, onChange, composer, enabled);
                break;
            case 1:
                u0.p_2 composer1 = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                PreviewPanels.secondSection(u0.w_2.y(1), count, settings, state, onChange, composer1, enabled);
                break;
            case 2:
                u0.p_2 composer2 = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                PreviewPanels.thirdSection(u0.w_2.y(1), count, settings, state, onChange, composer2, enabled);
                break;
            default:
                u0.p_2 composer3 = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                PreviewPanels.defaultSection(u0.w_2.y(1), count, settings, state, onChange, composer3, enabled);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Here the caller's kind chooses the section. index is not stored.
     */
    public PreviewActionRunner(app.settings2.DuoSettings2 settings, t7.c_2 onChange, SettingsState state, boolean enabled, int index, int count, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.onChange = onChange;
        this.state = state;
        this.enabled = enabled;
        this.count = count;
    }
}

package app.ui;

/**
 * Holds every argument for SettingsScreens.settingRow so the row can be invoked again later with
 * the same values.
 */
public final class ContentLambda implements t7.e_2 {
    public final String title;
    public final String summary;
    public final boolean enabled;
    public final boolean checked;
    public final t7.e_2 trailing;
    public final t7.c_2 onCheckedChange;
    public final int changedFlags;
    public final int defaultFlags;

    public ContentLambda(String title, String summary, boolean enabled, boolean checked, t7.e_2 trailing, t7.c_2 onCheckedChange, int changedFlags, int defaultFlags) {
        this.title = title;
        this.summary = summary;
        this.enabled = enabled;
        this.checked = checked;
        this.trailing = trailing;
        this.onCheckedChange = onCheckedChange;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        // The low bit of changedFlags is set before it is passed. defaultFlags goes through
        // unchanged.
        SettingsScreens.settingRow(this.title, this.summary, this.enabled, this.checked, this.trailing, this.onCheckedChange, composer, u0.w_2.y(this.changedFlags | 1), this.defaultFlags);
        return g7.o_2.a;
    }
}

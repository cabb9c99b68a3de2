/*
 * A Function2 over a Composer and a changed value that calls settingRow with the eight stored
 * values and returns Unit; all fields are final, so each invoke repeats the same call.
 */
package app.ui;

/**
 * Holds every argument for settingRow so the row can be invoked again later with
 * the same values.
 */
public final class ContentLambda implements kotlin.jvm.functions.Function2 {
    public final String title;
    public final String summary;
    public final boolean enabled;
    public final boolean checked;
    public final kotlin.jvm.functions.Function2 trailing;
    public final kotlin.jvm.functions.Function1 onCheckedChange;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * invoke passes checked before enabled, so this constructor's parameter order does not mirror
     * settingRow's.
     */
    public ContentLambda(String title, String summary, boolean enabled, boolean checked, kotlin.jvm.functions.Function2 trailing, kotlin.jvm.functions.Function1 onCheckedChange, int changedFlags, int defaultFlags) {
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
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The mask is changedFlags OR 1, so 6 becomes 7, while defaultFlags goes through unchanged
        // as the last argument; a null or non-Integer changed value throws before the call.
        SettingsSectionsKt.settingRow(this.title, this.summary, this.checked, this.enabled, this.trailing, this.onCheckedChange, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Stores the arguments of SettingsScreens.glassSurface so the surface can be composed again by
 * invoking this object with a composer. invoke passes every stored value back unchanged except the
 * two changed-flag words, which go through updateChangedFlags. It then returns Unit.
 */
package app.ui;

/**
 * Holds every argument for GlassDefaults.GlassSurface so the surface can be invoked again with
 * identical values.
 */
public final class GlassSurfaceLambda implements kotlin.jvm.functions.Function2 {
    public final com.kyant.backdrop.Backdrop backdrop;
    public final int changedFlags;
    public final int changedFlags1;
    /**
     * Passed to glassSurface last, without going through updateChangedFlags.
     */
    public final int defaultFlags;

    public final boolean enabled;

    public final androidx.compose.ui.Modifier modifier;

    public final float elevation;

    public final long color;

    public final androidx.compose.ui.graphics.Shape shape;

    public final kotlin.jvm.functions.Function0 onDragStart;

    public final kotlin.jvm.functions.Function0 onDragEnd;

    public final boolean checked;

    /**
     * Held as a ComposableLambdaImpl and handed to glassSurface as a plain Function2 in the
     * position after onDragEnd.
     */
    public final androidx.compose.runtime.internal.ComposableLambdaImpl interactionSource;

    public final boolean hasIcon;

    /**
     * Parameters come in glassSurface's argument order, with shape third, unlike the field layout.
     * The three int words are stored exactly as given.
     */
    public GlassSurfaceLambda(com.kyant.backdrop.Backdrop backdrop, androidx.compose.ui.Modifier modifier, androidx.compose.ui.graphics.Shape shape, boolean enabled, boolean checked, float elevation, long color, boolean hasIcon, kotlin.jvm.functions.Function0 onDragStart, kotlin.jvm.functions.Function0 onDragEnd, androidx.compose.runtime.internal.ComposableLambdaImpl interactionSource, int changedFlags, int changedFlags1, int defaultFlags) {
        this.backdrop = backdrop;
        this.modifier = modifier;
        this.shape = shape;
        this.enabled = enabled;
        this.checked = checked;
        this.elevation = elevation;
        this.color = color;
        this.hasIcon = hasIcon;
        this.onDragStart = onDragStart;
        this.onDragEnd = onDragEnd;
        this.interactionSource = interactionSource;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The composer cast and the Integer check on the second argument throw on a wrong or null
        // argument before glassSurface runs.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The argument order differs from the field order: shape follows modifier directly.
        // changedFlags gets its low bit set, while changedFlags1 is passed without it.
        SettingsScreens.glassSurface(
                this.backdrop, this.modifier, this.shape,
                this.enabled, this.checked, this.elevation,
                this.color, this.hasIcon, onDragStart, onDragEnd,
                (kotlin.jvm.functions.Function2) this.interactionSource, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1),
                androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1), this.defaultFlags);
        // Returns Unit to satisfy the Function2 contract.
        return kotlin.Unit.INSTANCE;
    }
}

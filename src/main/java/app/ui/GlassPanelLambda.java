/*
 * Replays edgeFades with the stored backdrop, modifier, width and height on each invoke and
 * returns Unit.
 */
package app.ui;

public final class GlassPanelLambda implements kotlin.jvm.functions.Function2 {
    public final com.kyant.backdrop.Backdrop backdrop;
    /**
     * OR-ed with 1 to form the mask, so 2 becomes 3 and 3 stays 3; it is not passed as a separate
     * argument.
     */
    public final int changedFlags;

    public final androidx.compose.ui.Modifier modifier;

    public final float width;

    public final float height;

    public GlassPanelLambda(com.kyant.backdrop.Backdrop backdrop, androidx.compose.ui.Modifier modifier, float width, float height, int changedFlags) {
        this.backdrop = backdrop;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // A null or non-Integer changed value throws before edgeFades runs.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        SettingsScreens.edgeFades(
                this.backdrop, this.modifier, this.width,
                this.height, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}

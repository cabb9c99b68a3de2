/*
 * Restart lambda that draws a single signal-style icon through SettingsScreens.iosSignalIcon. It
 * passes the captured icon kind, visual, x and y offsets, width and height each time Compose
 * re-invokes it, and returns Unit.
 */
package app.ui;

import io.github.gartano.duostatusbar.hook.IosIconKind;
import io.github.gartano.duostatusbar.hook.IosVisual;

public final class IosIconLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final IosIconKind kind;
    public final IosVisual visual;
    public final float xOffset;
    public final float yOffset;
    public final float width;
    public final float height;

    /**
     * changedFlags is not stored. The call always passes updateChangedFlags(28039) instead.
     */
    public IosIconLambda(IosIconKind kind, IosVisual visual, float xOffset, float yOffset, float width, float height, int changedFlags) {
        this.kind = kind;
        this.visual = visual;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
    }

    /**
     * The Composer comes from the runtime. The Integer argument is checked only by its cast, so
     * null or another type throws before the icon is drawn.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        int y = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(28039);
        SettingsScreens.iosSignalIcon(kind, visual, xOffset, yOffset, width, height, composer, y);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Keeps the arguments of crossfadeDuoIcon and calls it again with the Composer given to invoke,
 * returning Unit.
 */
package app.ui;

import io.github.gartano.duostatusbar.hook.DuoVisual;

public final class DuoVisualComposable implements kotlin.jvm.functions.Function2 {

    public final DuoVisual primaryVisual;

    public final DuoVisual secondaryVisual;

    public final androidx.compose.ui.Modifier modifier;

    public final float offsetX;

    /**
     * Held as a raw long and passed unchanged, between offsetX and offsetY.
     */
    public final long color;

    public final float offsetY;

    public final int alignFlags;

    /**
     * Goes last in the call, after the composer and the mask, rather than being folded into the
     * mask.
     */
    public final int changedFlags;

    public DuoVisualComposable(DuoVisual primaryVisual, DuoVisual secondaryVisual, androidx.compose.ui.Modifier modifier, float offsetX, long color, float offsetY, int alignFlags, int extraFlags, int changedFlags) {

        this.primaryVisual = primaryVisual;

        this.secondaryVisual = secondaryVisual;

        this.modifier = modifier;

        this.offsetX = offsetX;

        this.color = color;

        this.offsetY = offsetY;

        this.alignFlags = alignFlags;

        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {

        // The changed value is cast and getClass is called on it only as a check; null or a
        // non-Integer throws, and its number is otherwise unused.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;

        ((Integer) changedArg).getClass();

        SettingsScreens.crossfadeDuoIcon(
                this.primaryVisual,
                this.secondaryVisual,
                this.modifier,
                this.offsetX,
                this.color,
                this.offsetY,
                this.alignFlags,
                composer,
                androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1),
                this.changedFlags);

        return kotlin.Unit.INSTANCE;
    }
}

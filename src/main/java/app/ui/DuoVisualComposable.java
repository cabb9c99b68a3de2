package app.ui;

import io.github.gartano.duostatusbar.hook.DuoVisual;

/**
 * Holds the arguments for SettingsScreens.crossfadeDuoIcon so it can be invoked again with the
 * same values.
 */
public final class DuoVisualComposable implements t7.e_2 {

    public final DuoVisual primaryVisual;

    public final DuoVisual secondaryVisual;

    public final g1.r_2 modifier;

    public final float offsetX;

    public final long color;

    public final float offsetY;

    public final int alignFlags;

    public final int changedFlags;

    public DuoVisualComposable(DuoVisual primaryVisual, DuoVisual secondaryVisual, g1.r_2 modifier, float offsetX, long color, float offsetY, int alignFlags, int extraFlags, int changedFlags) {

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
    public final Object c(Object composerArg, Object changedArg) {

        u0.p_2 composer = (u0.p_2) composerArg;

        ((Integer) changedArg).getClass();

        // changedFlags is passed last, after a fixed y(1), and without its low bit set, unlike the
        // other lambdas in this package.
        SettingsScreens.crossfadeDuoIcon(
                this.primaryVisual,
                this.secondaryVisual,
                this.modifier,
                this.offsetX,
                this.color,
                this.offsetY,
                this.alignFlags,
                composer,
                u0.w_2.y(1),
                this.changedFlags);

        return g7.o_2.a;
    }
}

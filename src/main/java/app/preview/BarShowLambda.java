package app.preview;

import g7.Unit;

import t7.OneArgFunction;
import t7.SuspendFunction2;

import u0.Composer;
import u0.ComposeUpdater;

import y7.FloatRange;

/**
 * Recomposition lambda that re-invokes the labeled meter composable.
 */
public final class BarShowLambda implements SuspendFunction2 {
    public final String title;
    public final float size;
    public final FloatRange style;
    public final int color;
    public final boolean visible;
    public final OneArgFunction callback;
    public final int flags;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // Bit 1 is set on the captured flags, so flags 4 gives 5; changedArg is only unboxed.
        int changedFlags = ComposeUpdater.updateChangedFlags(this.flags | 1);
        // Replays the original call with the arguments captured at construction.
        PreviewComposables.LabeledMeter(this.title, this.size, this.style, this.color, this.visible, this.callback, composer, changedFlags);
        return Unit.INSTANCE;
    }

    public BarShowLambda(String title, float size, FloatRange style, int color, boolean visible, OneArgFunction callback, int flags) {
        this.title = title;
        this.size = size;
        this.style = style;
        this.color = color;
        this.visible = visible;
        this.callback = callback;
        this.flags = flags;
    }
}

/*
 * Captures the arguments of one LabeledMeter call and replays it with a given Composer, so the
 * meter can recompose with the same title, value, range, color, visibility and callback.
 */
package app.preview;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.ranges.ClosedFloatingPointRange;

/**
 * Recomposition lambda that re-invokes the labeled meter composable.
 */
public final class BarShowLambda implements Function2<Object, Object, Object> {
    public final String title;
    public final float size;
    /**
     * A floating-point range passed straight through to LabeledMeter.
     */
    public final ClosedFloatingPointRange style;
    public final int color;
    public final boolean visible;
    public final Function1 callback;
    public final int flags;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The changed argument is discarded; the captured flags, with the low bit set, are
        // remapped by updateChangedFlags and passed on.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        PreviewKt.LabeledMeter(this.title, this.size, this.style, this.color, this.visible, this.callback, composer, changedFlags);
        return Unit.INSTANCE;
    }

    public BarShowLambda(String title, float size, ClosedFloatingPointRange style, int color, boolean visible, Function1 callback, int flags) {
        this.title = title;
        this.size = size;
        this.style = style;
        this.color = color;
        this.visible = visible;
        this.callback = callback;
        this.flags = flags;
    }
}

/*
 * Holds the arguments of one RiveDuoLayer call and replays that call when invoked with a Composer,
 * so the layer can be recomposed with the values captured at creation. Both kind branches make the
 * identical call, so kind does not change the outcome.
 */
package app.preview;

import androidx.compose.ui.Modifier;

import kotlin.Unit;

import io.github.gartano.duostatusbar.hook.DuoVisual;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Recomposition lambda that re-invokes the Duo icon preview composable (one Rive layer, RiveDuoLayer).
 */
public final class BarLayoutLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final int sizeA, sizeC, sizeD, flags;
    public final boolean flag;
    public final DuoVisual visual;
    public final Modifier config;
    public final int sizeB;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)composerArg;
                ((Number)changedArg).intValue();
                // The second argument is ignored; the captured flags, with their low bit set, go
                // through updateChangedFlags, so the replay uses the flags of the original call
                // rather than the caller's.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                PreviewKt.RiveDuoLayer(this.sizeA, this.flag, this.visual, this.config, this.sizeB, this.sizeC, this.sizeD, composer, changedFlags);
                break;
            }
            default: {
                Composer composer = (Composer)composerArg;
                ((Number)changedArg).intValue();
                int changedFlagsB = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                PreviewKt.RiveDuoLayer(this.sizeA, this.flag, this.visual, this.config, this.sizeB, this.sizeC, this.sizeD, composer, changedFlagsB);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Parameters follow the RiveDuoLayer argument order, with the changed flags and kind appended.
     */
    public BarLayoutLambda(int sizeA, boolean flag, DuoVisual visual, Modifier config, int sizeB, int sizeC, int sizeD, int flags, int kind) {
        this.kind = kind;
        this.sizeA = sizeA;
        this.flag = flag;
        this.visual = visual;
        this.config = config;
        this.sizeB = sizeB;
        this.sizeC = sizeC;
        this.sizeD = sizeD;
        this.flags = flags;
    }
}

/*
 * Keeps the arguments of one StatusBarPreview call and replays it with the Composer given to
 * invoke, so the status bar preview can recompose with its original modifier, sizes, label, title,
 * callback and enabled flag.
 */
package app.preview;

import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Recomposition lambda that re-invokes the status bar preview composable.
 */
public final class PreviewSetupLambda implements Function2<Object, Object, Object> {
    public final Modifier hostState;
    public final int sizeA;
    public final int sizeB;
    public final int sizeC;
    public final String label;
    public final Function1 callback;
    public final boolean enabled;
    public final String title;
    public final int changed;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The captured changed flags are used no matter what changedArg holds.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The trailing 0 means no parameter falls back to its default value; every argument is
        // passed as captured.
        PreviewKt.StatusBarPreview(this.hostState, this.sizeA, this.sizeB, this.sizeC, this.label, this.callback, this.enabled, this.title, composer, changedFlags, 0);
        return Unit.INSTANCE;
    }

    /**
     * changed holds the flags of the original call; each replay sets their low bit before
     * remapping.
     */
    public PreviewSetupLambda(Modifier hostState, int sizeA, int sizeB, int sizeC, String label, Function1 callback, boolean enabled, String title, int changed) {
        this.hostState = hostState;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.sizeC = sizeC;
        this.label = label;
        this.callback = callback;
        this.enabled = enabled;
        this.title = title;
        this.changed = changed;
    }
}

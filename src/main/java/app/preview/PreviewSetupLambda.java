package app.preview;

import g1.Modifier;

import g7.Unit;

import t7.OneArgFunction;
import t7.SuspendFunction2;

import u0.Composer;
import u0.ComposeUpdater;

/**
 * Recomposition lambda that re-invokes the status bar preview composable.
 */
public final class PreviewSetupLambda implements SuspendFunction2 {
    public final Modifier hostState;
    public final int sizeA;
    public final int sizeB;
    public final int sizeC;
    public final String label;
    public final OneArgFunction callback;
    public final boolean enabled;
    public final String title;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // A fixed changed-flags value is used no matter what changedArg holds.
        int changedFlags = ComposeUpdater.updateChangedFlags(49);
        // Re-invokes the composable with the same captured arguments on every recomposition.
        PreviewComposables.StatusBarPreview(this.hostState, this.sizeA, this.sizeB, this.sizeC, this.label, this.callback, this.enabled, this.title, composer, changedFlags);
        return Unit.INSTANCE;
    }

    /**
     * Stores each argument so a restarted recomposition can replay the original call.
     */
    public PreviewSetupLambda(Modifier hostState, int sizeA, int sizeB, int sizeC, String label, OneArgFunction callback, boolean enabled, String title, int changed) {
        this.hostState = hostState;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.sizeC = sizeC;
        this.label = label;
        this.callback = callback;
        this.enabled = enabled;
        this.title = title;
    }
}

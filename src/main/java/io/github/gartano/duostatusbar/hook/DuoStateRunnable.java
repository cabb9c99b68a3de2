/*
 * Bundles two untyped values with a kind code into a Runnable. Kind 0 applies a fade to an extra
 * bar through DuoIconHost.applyFade, and any other kind hands a state string to
 * DuoStateMonitor.dispatchState.
 */
package io.github.gartano.duostatusbar.hook;

public final class DuoStateRunnable implements Runnable {
    public final int $kind;
    public final Object $p0;
    public final Object $p1;

    public DuoStateRunnable(Object obj, int i, Object obj2) {
        this.$kind = i;
        this.$p0 = obj;
        this.$p1 = obj2;
    }

    @Override
    public final void run() {
        // The casts run only here, so each field must hold the type its kind expects.
        switch (this.$kind) {
            case 0:
                DuoIconHost.applyFade((DuoIconHost.ExtraBar) this.$p0, (PanelHandoff.Change.Fade) this.$p1);
                return;
            default:
                DuoStateMonitor.dispatchState((DuoStateMonitor) this.$p0, (String) this.$p1);
                return;
        }
    }
}

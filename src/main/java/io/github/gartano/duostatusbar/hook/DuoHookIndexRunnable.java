/*
 * Runs an action on a captured DuoHook: kind 0 calls DuoHook.refresh, and every other kind calls
 * DuoHook.attachHeader.
 */
package io.github.gartano.duostatusbar.hook;

public final class DuoHookIndexRunnable implements Runnable {
    public final int $kind;
    public final DuoHook $capturedHook;

    public DuoHookIndexRunnable(DuoHook duoHook, int arg) {
        this.$kind = arg;
        this.$capturedHook = duoHook;
    }

    @Override
    public final void run() {
        // Case 1 and the default do the same thing, so any non-zero kind attaches the header.
        switch (this.$kind) {
            case 0:
                DuoHook.refresh(this.$capturedHook);
                return;
            case 1:
                DuoHook.attachHeader(this.$capturedHook);
                return;
            default:
                DuoHook.attachHeader(this.$capturedHook);
                return;
        }
    }
}

/*
 * Packs a generation number and a DuoHook into a Runnable that calls either
 * DuoHook.applyGeneration or DuoHook.refreshGeneration.
 */
package io.github.gartano.duostatusbar.hook;

public final class DuoHookRunnable implements Runnable {
    public final int $kind;
    public final int $generation;
    public final DuoHook $receiver;

    /**
     * Putting the int first selects kind 0, which applies the generation.
     */
    public DuoHookRunnable(int i, DuoHook duoHook) {
        this.$kind = 0;
        this.$generation = i;
        this.$receiver = duoHook;
    }

    @Override
    public final void run() {
        switch (this.$kind) {
            case 0:
                DuoHook.applyGeneration(this.$generation, this.$receiver);
                return;
            default:
                DuoHook.refreshGeneration(this.$generation, this.$receiver);
                return;
        }
    }

    /**
     * Putting the DuoHook first selects kind 1, which refreshes; the two overloads differ only in
     * argument order, so swapping the arguments changes the action.
     */
    public DuoHookRunnable(DuoHook duoHook, int i) {
        this.$kind = 1;
        this.$receiver = duoHook;
        this.$generation = i;
    }
}

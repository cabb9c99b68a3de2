package io.github.gartano.duostatusbar.hook;

public final class DuoHookRunnable implements Runnable {
    public final int $arg0;
    public final int $generation;
    public final DuoHook $receiver;

    /**
     * Parameter order alone picks the action: this (int, DuoHook) form always applies the
     * generation.
     */
    public DuoHookRunnable(int i, DuoHook duoHook) {
        this.$arg0 = 0;
        this.$generation = i;
        this.$receiver = duoHook;
    }

    @Override
    public final void run() {
        switch (this.$arg0) {
            case 0:
                DuoHook.applyGeneration(this.$generation, this.$receiver);
                return;
            default:
                DuoHook.refreshGeneration(this.$generation, this.$receiver);
                return;
        }
    }

    /**
     * This (DuoHook, int) form always refreshes the generation; swapping the arguments at a call
     * site silently changes the behavior.
     */
    public DuoHookRunnable(DuoHook duoHook, int i) {
        this.$arg0 = 1;
        this.$receiver = duoHook;
        this.$generation = i;
    }
}

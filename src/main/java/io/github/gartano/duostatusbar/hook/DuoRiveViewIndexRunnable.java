/*
 * Turns a DuoRiveView and a kind code into a Runnable that plays the view (0), pauses it (1) or
 * resets it.
 */
package io.github.gartano.duostatusbar.hook;

public final class DuoRiveViewIndexRunnable implements Runnable {
    public final int $kind;
    public final DuoRiveView $capturedView;

    public DuoRiveViewIndexRunnable(DuoRiveView duoRiveView, int arg) {
        this.$kind = arg;
        this.$capturedView = duoRiveView;
    }

    @Override
    public final void run() {
        // Any code other than 0 or 1 resets the view.
        switch (this.$kind) {
            case 0:
                DuoRiveView.play(this.$capturedView);
                return;
            case 1:
                DuoRiveView.pause(this.$capturedView);
                return;
            default:
                DuoRiveView.reset(this.$capturedView);
                return;
        }
    }
}

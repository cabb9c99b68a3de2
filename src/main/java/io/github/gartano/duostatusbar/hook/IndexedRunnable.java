/*
 * Wraps one captured object and a kind code as a Runnable that calls the matching action on it.
 * Examples are redrawing a DuoCanvasView, applying a DuoBinding or polling a DuoStateMonitor.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.ViewGroup;

import app.ui.ActionTask;

public final class IndexedRunnable implements Runnable {
    public final int $kind;
    public final Object $capturedObject;

    public IndexedRunnable(int arg, Object obj) {
        this.$kind = arg;
        this.$capturedObject = obj;
    }

    @Override
    public final void run() {
        // Kind 3 reorders a ViewGroup through IosIconOrder; 4 and every other unlisted code cast
        // the object to ActionTask and invoke it directly rather than through a static helper.
        switch (this.$kind) {
            case 0:
                DuoCanvasView.redraw((DuoCanvasView) this.$capturedObject);
                return;
            case 1:
                DuoRiveView.applyBinding((DuoBinding) this.$capturedObject);
                return;
            case 2:
                DuoStateMonitor.poll((DuoStateMonitor) this.$capturedObject);
                return;
            case 3:
                IosIconOrder.reorder((ViewGroup) this.$capturedObject);
                return;
            default:
                ((ActionTask) this.$capturedObject).invoke();
                return;
        }
    }
}

/*
 * Forwards every layout change of a watched view to DuoHook.onHostLayoutChange. It puts the
 * DuoHook and the view captured at construction ahead of the listener's own arguments.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;

public final class HookLayoutChangeListener implements View.OnLayoutChangeListener {
    public final DuoHook $receiver;
    public final View $view;

    public HookLayoutChangeListener(View view, DuoHook duoHook) {
        this.$receiver = duoHook;
        this.$view = view;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both the captured view and the reporting view are passed, so the target can tell them
        // apart if the listener is registered on a different view.
        DuoHook.onHostLayoutChange(this.$receiver, this.$view, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}

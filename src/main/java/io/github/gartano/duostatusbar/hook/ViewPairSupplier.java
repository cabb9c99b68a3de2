/*
 * Captures two Views and defers one DuoIconHost call that takes both, in the order given: kind 0
 * calls viewMovedMessage, and any other code calls viewSwappedMessage.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewPairSupplier implements Function0 {
    public final int $kind;
    public final View $capturedFirstView;
    public final View $capturedSecondView;

    /**
     * Swapping the view arguments here swaps them in the call too, since neither is reordered
     * before use.
     */
    public ViewPairSupplier(View view, View view2, int arg) {
        this.$kind = arg;
        this.$capturedFirstView = view;
        this.$capturedSecondView = view2;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return DuoIconHost.viewMovedMessage(this.$capturedFirstView, this.$capturedSecondView);
            default:
                return DuoIconHost.viewSwappedMessage(this.$capturedFirstView, this.$capturedSecondView);
        }
    }
}

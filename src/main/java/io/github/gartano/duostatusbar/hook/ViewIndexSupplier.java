/*
 * Captures one View and defers one of four DuoIconHost calls on it until invoke() runs, with the
 * kind code choosing which.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewIndexSupplier implements Function0 {
    public final int $kind;
    public final View $capturedView;

    public ViewIndexSupplier(View view, int arg) {
        this.$kind = arg;
        this.$capturedView = view;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 2 pick the attached, detached and layout messages; 3 and any unlisted value
        // go to viewHiddenMessage.
        switch (this.$kind) {
            case 0:
                return DuoIconHost.viewAttachedMessage(this.$capturedView);
            case 1:
                return DuoIconHost.viewDetachedMessage(this.$capturedView);
            case 2:
                return DuoIconHost.viewLayoutMessage(this.$capturedView);
            default:
                return DuoIconHost.viewHiddenMessage(this.$capturedView);
        }
    }
}

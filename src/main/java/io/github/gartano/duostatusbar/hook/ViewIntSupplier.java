/*
 * Pairs an object with an int index. Kind 0 passes a View and the index to
 * IosIconOrder.logGuardedChild, and any other kind reads that index from a SelectionInfo's data
 * list.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;

import app.insets.SelectionInfo;

import kotlin.jvm.functions.Function0;

public final class ViewIntSupplier implements Function0 {
    public final int $kind;
    public final int $index;
    public final Object $receiver;

    /**
     * Constructor order is index, kind, receiver.
     */
    public ViewIntSupplier(int i, int i2, Object obj) {
        this.$kind = i2;
        this.$receiver = obj;
        this.$index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return IosIconOrder.logGuardedChild((View) this.$receiver, this.$index);
            default:
                // An index outside the list throws IndexOutOfBoundsException here at invoke()
                // rather than at construction.
                return ((java.util.List) ((SelectionInfo) this.$receiver).data).get(this.$index);
        }
    }
}

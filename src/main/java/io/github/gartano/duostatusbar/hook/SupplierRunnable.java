/*
 * Adapts a Function0 to a Runnable: kind 0 hands it to DuoHook.runSupplier and any other kind to
 * IosIconOrder.runOnMainThread. The supplier is not invoked here directly.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class SupplierRunnable implements Runnable {
    public final int $kind;
    public final Function0 $supplier;

    public SupplierRunnable(Function0 supplier, int arg) {
        this.$kind = arg;
        this.$supplier = supplier;
    }

    @Override
    public final void run() {
        switch (this.$kind) {
            case 0:
                DuoHook.runSupplier(this.$supplier);
                return;
            default:
                IosIconOrder.runOnMainThread(this.$supplier);
                return;
        }
    }
}

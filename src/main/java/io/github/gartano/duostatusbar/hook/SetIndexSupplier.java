/*
 * Defers a call on a captured Set: kind 0 passes it to DuoHook.hookedSlotsMessage, and every other
 * code passes it to StockIconHider.hiddenSlotsMessage.
 */
package io.github.gartano.duostatusbar.hook;

import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class SetIndexSupplier implements Function0 {
    public final int $kind;
    public final Set $capturedSet;

    public SetIndexSupplier(Set set, int arg) {
        this.$kind = arg;
        this.$capturedSet = set;
    }

    @Override
    public final Object invoke() {
        // The set is held by reference, so changes made to it before invoke() are what the target
        // sees.
        switch (this.$kind) {
            case 0:
                return DuoHook.hookedSlotsMessage(this.$capturedSet);
            default:
                return StockIconHider.hiddenSlotsMessage(this.$capturedSet);
        }
    }
}

/*
 * Captures one ViewGroup and, when invoke() runs, returns the result of one of three DuoIconHost
 * calls on it, picked by the kind code.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

public final class ViewGroupIndexSupplier implements Function0 {
    public final int $kind;
    public final ViewGroup $capturedGroup;

    public ViewGroupIndexSupplier(ViewGroup viewGroup, int arg) {
        this.$kind = arg;
        this.$capturedGroup = viewGroup;
    }

    @Override
    public final Object invoke() {
        // Kind 0 goes to groupFoundMessage and 1 to groupMissingMessage; 2 or any other value goes
        // to groupReadyMessage.
        switch (this.$kind) {
            case 0:
                return DuoIconHost.groupFoundMessage(this.$capturedGroup);
            case 1:
                return DuoIconHost.groupMissingMessage(this.$capturedGroup);
            default:
                return DuoIconHost.groupReadyMessage(this.$capturedGroup);
        }
    }
}

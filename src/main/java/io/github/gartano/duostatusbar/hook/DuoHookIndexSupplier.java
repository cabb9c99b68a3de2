/*
 * Defers one of eight DuoHook message methods on a captured DuoHook, chosen by the kind code when
 * invoke() runs, and returns that method's result unchanged.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class DuoHookIndexSupplier implements Function0 {
    public final int $kind;
    public final DuoHook $capturedHook;

    public DuoHookIndexSupplier(DuoHook duoHook, int arg) {
        this.$kind = arg;
        this.$capturedHook = duoHook;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 6 map one-to-one to their cases; 7 and any unlisted value, negative or
        // larger, fall to stateMessage, so an unexpected code still yields a result instead of
        // failing.
        switch (this.$kind) {
            case 0:
                return DuoHook.installedMessage(this.$capturedHook);
            case 1:
                return DuoHook.skippedMessage(this.$capturedHook);
            case 2:
                return DuoHook.readyMessage(this.$capturedHook);
            case 3:
                return DuoHook.attachedMessage(this.$capturedHook);
            case 4:
                return DuoHook.detachedMessage(this.$capturedHook);
            case 5:
                return DuoHook.refreshedMessage(this.$capturedHook);
            case 6:
                return DuoHook.resetMessage(this.$capturedHook);
            default:
                return DuoHook.stateMessage(this.$capturedHook);
        }
    }
}

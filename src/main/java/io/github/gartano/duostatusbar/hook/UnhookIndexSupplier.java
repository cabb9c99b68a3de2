/*
 * Captures an Xposed XC_MethodHook.Unhook handle and defers one of two DuoHook calls on it: kind 0
 * calls unhookedMessage, and any other code calls unhookFailedMessage.
 */
package io.github.gartano.duostatusbar.hook;

import de.robv.android.xposed.XC_MethodHook;

import kotlin.jvm.functions.Function0;

public final class UnhookIndexSupplier implements Function0 {
    public final int $kind;
    public final XC_MethodHook.Unhook $capturedUnhook;

    public UnhookIndexSupplier(XC_MethodHook.Unhook unhook, int arg) {
        this.$kind = arg;
        this.$capturedUnhook = unhook;
    }

    @Override
    public final Object invoke() {
        // Nothing here calls unhook on the handle; it is only passed through.
        switch (this.$kind) {
            case 0:
                return DuoHook.unhookedMessage(this.$capturedUnhook);
            default:
                return DuoHook.unhookFailedMessage(this.$capturedUnhook);
        }
    }
}

/*
 * Holds a type string and a Throwable and defers one of four calls that take both until invoke()
 * runs. Kinds 0 to 2 go to IosExtras, and every other code goes to
 * OnePlusShadeHooks.logClassMissing.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class ThrowableStringSupplier implements Function0 {
    public final int $kind;
    public final Throwable $capturedThrowable;
    public final String $type;

    /**
     * Constructor order is string, throwable, kind.
     */
    public ThrowableStringSupplier(String str, Throwable th, int arg) {
        this.$kind = arg;
        this.$type = str;
        this.$capturedThrowable = th;
    }

    @Override
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return IosExtras.logBinderUnavailable(this.$type, this.$capturedThrowable);
            case 1:
                return IosExtras.logHookFailed(this.$type, this.$capturedThrowable);
            case 2:
                return IosExtras.lookupFailedMessage(this.$type, this.$capturedThrowable);
            default:
                return OnePlusShadeHooks.logClassMissing(this.$type, this.$capturedThrowable);
        }
    }
}

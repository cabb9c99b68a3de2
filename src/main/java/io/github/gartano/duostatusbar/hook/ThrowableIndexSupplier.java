/*
 * Captures one Throwable and, when invoke() runs, makes one of twelve single-Throwable calls
 * chosen by the kind code. The throwable is passed unchanged and the call's result is returned.
 * The constructor takes the kind first and the throwable second, unlike ViewIndexSupplier and
 * similar classes, which take the captured value first.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class ThrowableIndexSupplier implements Function0 {
    public final int $kind;
    public final Throwable $capturedThrowable;

    public ThrowableIndexSupplier(int arg, Throwable th) {
        this.$kind = arg;
        this.$capturedThrowable = th;
    }

    @Override
    public final Object invoke() {
        // Codes are grouped by owner: 0 goes to IosBatteryV2, 1 to 7 to IosExtras, 8 and 9 to
        // IosIconOrder, and 10 to IosResourceEngine. 11 and every other unlisted code go to
        // IosResourceEngine.logReplaceFailure.
        switch (this.$kind) {
            case 0:
                return IosBatteryV2.logInstallFailure(this.$capturedThrowable);
            case 1:
                return IosExtras.logWifiOuterUnavailable(this.$capturedThrowable);
            case 2:
                return IosExtras.wifiRegisterFailedMessage(this.$capturedThrowable);
            case 3:
                return IosExtras.mobileBindFailedMessage(this.$capturedThrowable);
            case 4:
                return IosExtras.wifiBindFailedMessage(this.$capturedThrowable);
            case 5:
                return IosExtras.wifiRetryPostFailedMessage(this.$capturedThrowable);
            case 6:
                return IosExtras.logWifiBinderUnavailable(this.$capturedThrowable);
            case 7:
                return IosExtras.viewEventFailedMessage(this.$capturedThrowable);
            case 8:
                return IosIconOrder.logInstallFailure(this.$capturedThrowable);
            case 9:
                return IosIconOrder.logMovePassFailure(this.$capturedThrowable);
            case 10:
                return IosResourceEngine.logBuildFailure(this.$capturedThrowable);
            default:
                return IosResourceEngine.logReplaceFailure(this.$capturedThrowable);
        }
    }
}

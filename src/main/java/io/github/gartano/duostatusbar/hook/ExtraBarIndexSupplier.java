/*
 * Captures one DuoIconHost.ExtraBar and defers one of three DuoIconHost calls on it until invoke()
 * runs.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class ExtraBarIndexSupplier implements Function0 {
    public final int $kind;
    public final DuoIconHost.ExtraBar $capturedBar;

    public ExtraBarIndexSupplier(DuoIconHost.ExtraBar extraBar, int arg) {
        this.$kind = arg;
        this.$capturedBar = extraBar;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls barShownMessage and 1 calls barHiddenMessage; every other code, including
        // 2, goes to barAttachedMessage.
        switch (this.$kind) {
            case 0:
                return DuoIconHost.barShownMessage(this.$capturedBar);
            case 1:
                return DuoIconHost.barHiddenMessage(this.$capturedBar);
            default:
                return DuoIconHost.barAttachedMessage(this.$capturedBar);
        }
    }
}

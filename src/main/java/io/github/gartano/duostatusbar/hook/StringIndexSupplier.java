/*
 * Defers one of seven single-String calls, spread over IosBatteryV2, IosExtras, IosSlotLayout,
 * OnePlusShadeHooks and ShadeProbe, until invoke() runs. It passes the captured string unchanged
 * and returns the call's result.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class StringIndexSupplier implements Function0 {
    public final int $kind;
    public final String $type;

    public StringIndexSupplier(String str, int arg) {
        this.$kind = arg;
        this.$type = str;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 5 have their own case; 6 and any unlisted value go to
        // ShadeProbe.logOnceAction.
        switch (this.$kind) {
            case 0:
                return IosBatteryV2.logFirstFailure(this.$type);
            case 1:
                return IosExtras.logMobileBindNotFound(this.$type);
            case 2:
                return IosExtras.logIdNotFound(this.$type);
            case 3:
                return IosSlotLayout.logUnresolvedLeaf(this.$type);
            case 4:
                return IosSlotLayout.logUnresolvedClockId(this.$type);
            case 5:
                return OnePlusShadeHooks.logHostNotReady(this.$type);
            default:
                return ShadeProbe.logOnceAction(this.$type);
        }
    }
}

/*
 * Serves as thirty different no-argument suppliers in one class; the kind code alone chooses which
 * static method runs and what invoke() returns. Nothing is captured, so an instance is fixed by
 * its code and can be reused. The targets are grouped by owner: a colour field lookup, then
 * DuoHook, DuoIconHost, HookReporter, IosBatteryV2, IosExtras, IosIconOrder, IosSlotLayout and
 * OnePlusShadeHooks calls.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class IndexedVoidSupplier implements Function0 {
    public final int $kind;

    public IndexedVoidSupplier(int arg) {
        this.$kind = arg;
    }

    @Override
    public final Object invoke() {
        // Each code is a literal chosen at the call site, so renumbering a case here changes what
        // those sites get; any value above 28 or below 0 runs logMissingSplitIcon.
        switch (this.$kind) {
            case 0:
                return PorterDuffColourField.lookupColorField();
            case 1:
                return DuoHook.hooksReadyMessage();
            case 2:
                return DuoHook.hooksMissingMessage();
            case 3:
                return DuoHook.hostClassMissingMessage();
            case 4:
                return DuoHook.settingsChangedMessage();
            case 5:
                return DuoHook.shadeMissingMessage();
            case 6:
                return DuoIconHost.hostReadyMessage();
            case 7:
                return DuoIconHost.hostMissingMessage();
            case 8:
                return DuoIconHost.hostDetachedMessage();
            case 9:
                return HookReporter.reportMessage();
            case 10:
                return IosBatteryV2.logNoBatteryHook();
            case 11:
                return IosExtras.logWifiViewNotFound();
            case 12:
                // Kinds 12 and 27 both go to a createMainHandler method, each on its own owner
                // class.
                return IosExtras.createMainHandler();
            case 13:
                return IosExtras.logWifiRegistered();
            case 14:
                return IosExtras.wifiRetryExhaustedMessage();
            case 15:
                return IosExtras.logBindExNotFound();
            case 16:
                return IosIconOrder.logRestoreDeferred();
            case 17:
                return IosIconOrder.runRestoreOnMain();
            case 18:
                return IosIconOrder.logSlotListClassMissing();
            case 19:
                return IosIconOrder.logContainerClassMissing();
            case 20:
                return IosIconOrder.runReleaseOnMain();
            case 21:
                return IosIconOrder.runActivateOnMain();
            case 22:
                return IosIconOrder.logSlotsNotCaptured();
            case 23:
                return IosIconOrder.logRefusedNoSurface();
            case 24:
                return IosIconOrder.logMoveFailedRefusal();
            case 25:
                return IosIconOrder.logReleaseDeferred();
            case 26:
                return IosSlotLayout.logHostClockUnreadable();
            case 27:
                return OnePlusShadeHooks.createMainHandler();
            case 28:
                return OnePlusShadeHooks.logMissingStatusIcons();
            default:
                return OnePlusShadeHooks.logMissingSplitIcon();
        }
    }
}

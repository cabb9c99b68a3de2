/*
 * A single class that serves as eleven different one-argument functions. The kind code picks the
 * static method, and the single argument is cast to that method's parameter type only when
 * invoke() runs. Nothing but the final code is held, so one instance per kind can be reused.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.ViewGroup;

import kotlin.text.MatchResult;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IndexedFunction implements Function1 {
    public final int $kind;

    public IndexedFunction(int arg) {
        this.$kind = arg;
    }

    @Override
    public final Object invoke(Object obj) {
        // Codes 0 to 9 have their own case; 10 and any other value fall to
        // WifiReader.levelMessage, so a non-Integer input there fails its cast.
        switch (this.$kind) {
            case 0:
                return CellReader.describeClass((Class) obj);
            case 1:
                return DuoHook.invokeSafely((Function0) obj);
            case 2:
                return DuoLog.redactMatch((MatchResult) obj);
            case 3:
                return IosExtras.registerWifiOnAttach((ViewGroup) obj);
            case 4:
                return IosExtras.registerWifiOnLayout((ViewGroup) obj);
            case 5:
                // Cases 5 to 7 pass the raw Object through without a cast.
                return IosIconOrder.applyNameOf(obj);
            case 6:
                return IosIconOrder.permutationNameOf(obj);
            case 7:
                return IosIconOrder.asSlotString(obj);
            case 8:
                return IosV2Report.describeSlot((IosSlotLayout.SlotDiag) obj);
            case 9:
                return StockIconKey.capitalizeFirst((String) obj);
            default:
                return WifiReader.levelMessage((Integer) obj);
        }
    }
}

/*
 * Defers a call to one of five static methods until invoke() runs, keeping the two arguments it
 * needs as untyped fields and casting them only then. The constructor takes the first argument,
 * then the kind code, then the second argument. A mismatched argument type therefore surfaces as a
 * ClassCastException at invoke time, not at construction.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ArgSupplier implements Function0 {
    public final int $kind;
    public final Object $arg1;
    public final Object $arg2;

    public ArgSupplier(Object obj, int arg, Object obj2) {
        this.$kind = arg;
        this.$arg1 = obj;
        this.$arg2 = obj2;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 each pick their own target; every other value, negatives included, falls
        // through to DuoIconHost.canvasAttachedMessage.
        switch (this.$kind) {
            case 0:
                return DuoIconHost.barContainerMessage((DuoIconHost.ExtraBar) this.$arg1, (ViewGroup) this.$arg2);
            case 1:
                return IosSlotLayout.logApplyFailure((IosSlotLayout.Slot) this.$arg1, (Throwable) this.$arg2);
            case 2:
                return DuoHook.viewHookedMessage((View) this.$arg1, (DuoHook) this.$arg2);
            case 3:
                return DuoHook.hooksInstalledMessage((ArrayList) this.$arg1, (DuoHook) this.$arg2);
            default:
                return DuoIconHost.canvasAttachedMessage((DuoIconHost) this.$arg1, (DuoCanvasView) this.$arg2);
        }
    }
}

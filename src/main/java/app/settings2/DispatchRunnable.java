/*
 * Defers one boolean to whichever thread runs it. Kind 0 treats target as a one-argument callback
 * and passes value boxed as a Boolean. Any other kind treats target as a DuoHook and passes value
 * to updateShadeCoverage.
 */
package app.settings2;

import kotlin.jvm.functions.Function1;

import io.github.gartano.duostatusbar.hook.DuoHook;
import io.github.gartano.duostatusbar.hook.ShadeCoverageHookCallbackKt;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean value;

    public DispatchRunnable(int kind, Object obj, boolean value) {
        this.kind = kind;
        this.target = obj;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Function1 oneArgFunction = (Function1) this.target;
                if (oneArgFunction != null) {
                    oneArgFunction.invoke(Boolean.valueOf(this.value));
                    break;
                }
                break;
            default:
                // The cast throws ClassCastException when target is not a DuoHook. A null target
                // goes straight through, whereas kind 0 skips a null.
                ShadeCoverageHookCallbackKt.updateShadeCoverage((DuoHook) this.target, this.value);
                break;
        }
    }
}

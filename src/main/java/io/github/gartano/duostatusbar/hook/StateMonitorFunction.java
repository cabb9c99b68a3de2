/*
 * Binds a DuoStateMonitor to a kind code to form a one-argument callback. Kind 0 passes a
 * LiveEventType to onLiveEvent, and any other kind passes a String to onStateChanged.
 */
package io.github.gartano.duostatusbar.hook;

import io.github.gartano.duostatusbar.hook.events.LiveEventType;

import kotlin.jvm.functions.Function1;

public final class StateMonitorFunction implements Function1 {
    public final int $kind;
    public final DuoStateMonitor $capturedMonitor;

    public StateMonitorFunction(DuoStateMonitor duoStateMonitor, int arg) {
        this.$kind = arg;
        this.$capturedMonitor = duoStateMonitor;
    }

    @Override
    public final Object invoke(Object obj) {
        // The input is cast per branch, so a callback built for one kind fails with
        // ClassCastException if it is given a non-null value of the other kind's type.
        switch (this.$kind) {
            case 0:
                return DuoStateMonitor.onLiveEvent(this.$capturedMonitor, (LiveEventType) obj);
            default:
                return DuoStateMonitor.onStateChanged(this.$capturedMonitor, (String) obj);
        }
    }
}

/*
 * Pairs one captured object with a kind code to form a one-argument function. The captured value
 * is the first argument and the invoke() argument the second, both cast to the types the chosen
 * target takes.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function1;

public final class IndexedBiFunction implements Function1 {
    public final int $kind;
    public final Object $capturedParam;

    public IndexedBiFunction(int arg, Object param) {
        this.$kind = arg;
        this.$capturedParam = param;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 and 2 send an element to DuoIconHost, and 1 sends a registration to DuoHook.
        // Every other code passes two IosDiagnosticSource values to IosDiagnostics.matchesSource.
        switch (this.$kind) {
            case 0:
                return DuoIconHost.onBarElement((DuoIconHost.ExtraBar) this.$capturedParam, (DuoElement) obj);
            case 1:
                return DuoHook.onRegistration((DuoHook) this.$capturedParam, (DuoRegistration) obj);
            case 2:
                return DuoIconHost.onHostElement((DuoIconHost) this.$capturedParam, (DuoElement) obj);
            default:
                return IosDiagnostics.matchesSource((IosDiagnosticSource) this.$capturedParam, (IosDiagnosticSource) obj);
        }
    }
}

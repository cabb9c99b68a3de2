/*
 * Wraps one ContainerFinder and a kind code as a one-argument function. It passes the captured
 * finder and its String input to one of four ContainerFinder resolve methods and returns that
 * method's result.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function1;

public final class ContainerFinderFunction implements Function1 {
    public final int $kind;
    public final ContainerFinder $capturedFinder;

    public ContainerFinderFunction(ContainerFinder containerFinder, int arg) {
        this.$kind = arg;
        this.$capturedFinder = containerFinder;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 resolves ids, 1 layouts and 2 dimens; any other code, such as 3 or -1, goes to
        // resolveDrawable.
        switch (this.$kind) {
            case 0:
                return ContainerFinder.resolveId(this.$capturedFinder, (String) obj);
            case 1:
                return ContainerFinder.resolveLayout(this.$capturedFinder, (String) obj);
            case 2:
                return ContainerFinder.resolveDimen(this.$capturedFinder, (String) obj);
            default:
                return ContainerFinder.resolveDrawable(this.$capturedFinder, (String) obj);
        }
    }
}

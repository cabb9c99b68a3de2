/*
 * Holds a tag and a message and defers one of four IosV2Log calls on them until invoke() runs.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.jvm.functions.Function0;

public final class IosV2LogSupplier implements Function0 {
    public final int $kind;
    public final String $message;
    public final String $tag;

    /**
     * The constructor takes the tag first, the kind second and the message last.
     */
    public IosV2LogSupplier(String str, int i, String str2) {
        this.$kind = i;
        this.$tag = str;
        this.$message = str2;
    }

    @Override
    public final Object invoke() {
        // Any code other than 0, 1 or 2 goes to logFailureOnce.
        switch (this.$kind) {
            case 0:
                return IosV2Log.logFailure(this.$tag, this.$message);
            case 1:
                return IosV2Log.logBranch(this.$tag, this.$message);
            case 2:
                return IosV2Log.logRetry(this.$tag, this.$message);
            default:
                return IosV2Log.logFailureOnce(this.$tag, this.$message);
        }
    }
}

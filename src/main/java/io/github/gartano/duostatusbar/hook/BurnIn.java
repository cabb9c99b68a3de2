/*
 * Gives a pixel offset that follows the parity of a bucket number, applied only when enabled;
 * BURN_IN_HOUR_MS is one hour.
 */
package io.github.gartano.duostatusbar.hook;

public final class BurnIn {

    public static final long BURN_IN_HOUR_MS = 3600000;

    public static final float burnInShiftPx(boolean enabled, long bucket) {
        // Odd buckets give -1 and even ones give 0; for example, bucket 5 gives -1.0 and bucket 4
        // gives 0.0.
        if (enabled && (bucket & 1) == 1) return -1.0F;
        return 0.0F;
    }

}

/*
 * Holds two process-wide AtomicBoolean flags, started and installed, both false when the class
 * loads; every caller gets the same instances through the getters, so compareAndSet on them can
 * gate one-time work.
 */
package io.github.gartano.duostatusbar.hook;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ProcessState {

    public static final int $stable = 8;

    public static final ProcessState INSTANCE = new ProcessState();

    private static final AtomicBoolean started = new AtomicBoolean(false);

    private static final AtomicBoolean installed = new AtomicBoolean(false);

    private ProcessState() {
    }

    public final AtomicBoolean getStarted() {
        return started;
    }

    public final AtomicBoolean getInstalled() {
        return installed;
    }

}

package app.preview;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory that creates daemon threads named "duo-root".
 */
public final class DaemonThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "duo-root");
        // Daemon threads do not keep the JVM alive once the other threads have finished.
        thread.setDaemon(true);
        return thread;
    }
}

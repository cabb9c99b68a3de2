/*
 * Wraps a one-argument function as a Compose DisposableEffect result, so that when the effect
 * leaves composition the function is passed to MainThread.withShell.
 */
package app.ui;

import android.os.Handler;

import app.settings2.MainThread;

/**
 * When dispose() is called, action is handed to MainThread.withShell, whatever mode holds.
 */
public final class ShellDisposeResult implements androidx.compose.runtime.DisposableEffectResult {
    public final int mode;
    /**
     * Kept as a raw Function1 and never called here; dispose only hands it on to
     * MainThread.withShell.
     */
    public final kotlin.jvm.functions.Function1 action;

    public ShellDisposeResult(kotlin.jvm.functions.Function1 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void dispose() {
        int mode = this.mode;
        kotlin.jvm.functions.Function1 lambda = this.action;
        switch (mode) {
            case 0: {
                Handler handler = MainThread.handler;
                MainThread.withShell(lambda);
                return;
            }
            default: {
                Handler handler = MainThread.handler;
                MainThread.withShell(lambda);
                return;
            }
        }
    }
}

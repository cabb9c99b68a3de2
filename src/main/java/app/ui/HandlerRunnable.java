package app.ui;

import android.os.Handler;

import app.settings2.MainThread;

/**
 * When a() is called, action is handed to MainThread.execute, whatever mode holds.
 */
public final class HandlerRunnable implements u0.e0_2 {
    public final int mode;
    public final t7.c_2 action;

    public HandlerRunnable(t7.c_2 action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void a() {
        int mode = this.mode;
        t7.c_2 lambda = this.action;
        switch (mode) {
            case 0: {
                Handler handler = MainThread.handler;
                MainThread.execute(lambda);
                return;
            }
            default: {
                Handler handler = MainThread.handler;
                MainThread.execute(lambda);
                return;
            }
        }
    }
}

/*
 * A Runnable with no captured state: kind 0 calls SettingsChangesReceiver.restartProcess, and
 * every other kind calls IosExtras.applyRefresh.
 */
package io.github.gartano.duostatusbar.hook;

public final class SettingsRunnable implements Runnable {
    public final int $kind;

    public SettingsRunnable(int i) {
        this.$kind = i;
    }

    @Override
    public final void run() {
        switch (this.$kind) {
            case 0:
                SettingsChangesReceiver.restartProcess();
                return;
            default:
                IosExtras.applyRefresh();
                return;
        }
    }
}

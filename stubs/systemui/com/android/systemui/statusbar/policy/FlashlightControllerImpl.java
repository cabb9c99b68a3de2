// Stand-in for SystemUI's flashlight controller (AOSP); DuoHook hooks dispatchListeners
// (message 0 error, 1 changed, 2 availability; argument is the new value).
package com.android.systemui.statusbar.policy;

public class FlashlightControllerImpl {
    private boolean enabled;

    private void dispatchListeners(int message, boolean argument) {
        if (message == 1) enabled = argument;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

// Stand-in for SystemUI's keyguard view manager (AOSP); DuoHook hooks onKeyguardFadedAway as the
// unlock fallback.
package com.android.systemui.statusbar.phone;

public class StatusBarKeyguardViewManager {
    private boolean fadedAway;

    public void onKeyguardFadedAway() {
        fadedAway = true;
    }
}

// Stand-in for SystemUI's keyguard security controller (AOSP); DuoHook hooks
// showNextSecurityScreenOrFinish, whose first argument says the user authenticated.
package com.android.keyguard;

public class KeyguardSecurityContainerController {
    public boolean showNextSecurityScreenOrFinish(boolean authenticated, int targetUserId) {
        return authenticated;
    }
}

// Stand-in for SystemUI's screenshot controller (AOSP); DuoHook hooks handleScreenshot.
package com.android.systemui.screenshot;

public class ScreenshotController {
    private int taken;

    public void handleScreenshot() {
        taken++;
    }
}

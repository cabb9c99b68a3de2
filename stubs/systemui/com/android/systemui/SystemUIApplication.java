// Stand-in for SystemUI's application class (AOSP com.android.systemui; SystemUI is a host
// program, not served). DuoHook hooks onCreate to get SystemUI's Context.
package com.android.systemui;

import android.app.Application;

public class SystemUIApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

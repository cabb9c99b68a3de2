// Stand-in for SystemUI's application class (AOSP com.android.systemui; SystemUI is a host
// program, not served). DuoHook hooks onCreate to get SystemUI's Context. Its resources are
// SystemUI's package resources (SystemUiResources).
package com.android.systemui;

import android.app.Application;
import android.content.res.Resources;
import com.android.systemui.res.SystemUiResources;

public class SystemUIApplication extends Application {
    private Resources resources;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Resources getResources() {
        if (resources == null) resources = new SystemUiResources(super.getResources());
        return resources;
    }
}

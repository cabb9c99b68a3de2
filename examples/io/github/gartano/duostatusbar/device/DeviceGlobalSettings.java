package io.github.gartano.duostatusbar.device;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's global settings for a Robolectric host: Settings.Global reads and writes the same
 * store as the stand-in `settings` command in stubs/bin (DeviceShell's settings file), so what the
 * app clears over the shell is what it reads back, as on a device. Hosts name it in
 * {@code @Config(shadows = DeviceGlobalSettings.class)}.
 */
@Implements(Settings.Global.class)
public class DeviceGlobalSettings {

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        return DeviceShell.INSTANCE.setting("global", name);
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        return DeviceShell.INSTANCE.setting("global", name);
    }

    @Implementation
    protected static boolean putString(ContentResolver resolver, String name, String value) {
        DeviceShell.INSTANCE.putSetting("global", name, value);
        return true;
    }
}

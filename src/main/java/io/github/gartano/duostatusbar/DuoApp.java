/*
 * Application entry point whose onCreate installs preview startup and then initialises
 * DeviceHelper and SettingsStore with this context, in that order.
 */
package io.github.gartano.duostatusbar;

import android.app.Application;

import app.preview.PreviewStartup;

import app.device.DeviceHelper;

import app.store.SettingsStore;

public final class DuoApp extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        PreviewStartup.instance.install(this);
        DeviceHelper.init(this);
        SettingsStore.init(this);
    }
}

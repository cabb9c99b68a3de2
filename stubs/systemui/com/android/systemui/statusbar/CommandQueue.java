// Stand-in for SystemUI's CommandQueue (AOSP com.android.systemui.statusbar), where the system's
// StatusBarManager calls arrive in SystemUI. DuoHook keeps the instance it is built as and calls
// its expand methods for the element's gestures; the callbacks (the shade) act on them.
package com.android.systemui.statusbar;

import java.util.ArrayList;
import java.util.List;

public class CommandQueue {
    public interface Callbacks {
        default void animateExpandNotificationsPanel() {}

        default void animateExpandSettingsPanel(String subPanel) {}
    }

    private final List<Callbacks> callbacks = new ArrayList<>();

    public void addCallback(Callbacks callback) {
        callbacks.add(callback);
    }

    public void animateExpandNotificationsPanel() {
        for (Callbacks c : new ArrayList<>(callbacks)) c.animateExpandNotificationsPanel();
    }

    public void animateExpandSettingsPanel(String subPanel) {
        for (Callbacks c : new ArrayList<>(callbacks)) c.animateExpandSettingsPanel(subPanel);
    }
}

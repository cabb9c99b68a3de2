package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum DuoRegistration {
    FLASHLIGHT("flashlight"),
    SCREENSHOT("screenshot"),
    UNLOCK("unlock"),
    STATUS_TOUCH("status_touch"),
    PANEL_EXPANSION("panel_expansion"),
    STATUS_LAYOUT("status_layout");

    /**
     * The tag, not the constant name, is the string form of each registration.
     */
    private final String tag;

    /**
     * Entries are created once at class load, following declaration order.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

    DuoRegistration(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

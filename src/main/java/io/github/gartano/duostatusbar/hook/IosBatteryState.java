package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum IosBatteryState {
    NORMAL,
    LOW,
    SAVER,
    CHARGING,
    CHARGING_SAVER,
    PLUGGED_NOT_CHARGING;

    /**
     * Entries are built once, in declaration order.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum ShadeOwner {
    NONE,
    QS,
    NOTIFICATION;

    /**
     * Entries follow declaration order: NONE, QS, NOTIFICATION.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

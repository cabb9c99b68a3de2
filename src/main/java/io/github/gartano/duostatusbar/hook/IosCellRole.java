package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum IosCellRole {
    DATA,
    OTHER,
    BOTH;

    /**
     * Entries mirror declaration order: DATA, OTHER, BOTH.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

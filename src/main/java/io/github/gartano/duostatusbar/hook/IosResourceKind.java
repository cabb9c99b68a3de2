package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum IosResourceKind {
    WIFI,
    CELL,
    LABEL,
    HIDDEN;

    /**
     * Entries follow declaration order; no tag field exists.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum IosSimDisplay {
    AUTO,
    SINGLE,
    DUAL;

    /**
     * Entries are built once, in declaration order.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum LiveRebuild {
    NONE,
    DESIGN,
    ENGINE,
    SIZE;

    /**
     * Built once, in declaration order.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum IosIconKind {

    BATTERY,
    WIFI,
    CELL;

    /**
     * Built once from values(); reordering changes ordinals.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

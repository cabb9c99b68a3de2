package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum DuoRenderer {
    NONE("none"),
    RIVE("rive"),
    CANVAS("canvas");

    private final String tag;

    /**
     * Entries follow declaration order: NONE, RIVE, then CANVAS.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

    DuoRenderer(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

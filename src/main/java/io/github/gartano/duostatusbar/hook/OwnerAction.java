package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum OwnerAction {
    STOP_DUO_MONITOR,
    TEARDOWN_DUO,
    ATTACH_DUO,
    TEARDOWN_IOS,
    ATTACH_IOS;

    /**
     * Entries follow declaration order; ordinals shift if constants move.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum SettingsApplyAction {
    ENABLE,
    REFRESH,
    KEEP_UNREACHABLE,
    TEARDOWN;

    /**
     * Built once at class load, in declaration order.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum IosCellMode {
    SINGLE,
    DUAL;

    /**
     * Created once at class load; order follows declaration.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

package io.github.gartano.duostatusbar.hook;

import entries.EntryList;

import support.SettingsStore;

public enum StockIconKind {
    BATTERY,
    WIFI,
    CELLULAR,
    COMBINED,
    OTHER,
    IGNORED;

    private static final EntryList $ENTRIES = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }

    /**
     * True only for BATTERY, WIFI, CELLULAR and COMBINED; OTHER and IGNORED return false.
     */
    public final boolean getReplaced() {
        return this == BATTERY || this == WIFI || this == CELLULAR || this == COMBINED;
    }
}

package io.github.gartano.duostatusbar.hook;

import app.entries.EntryList;

import app.store.SettingsStore;

public enum PanelTransitionAction {
    IOS_REFRESH,
    DUO_PANEL_STATE;

    /**
     * Created once from values(), in declaration order.
     */
    private static final EntryList entries = SettingsStore.entriesOf(values());

    public static EntryList getEntries() {
        return entries;
    }

}

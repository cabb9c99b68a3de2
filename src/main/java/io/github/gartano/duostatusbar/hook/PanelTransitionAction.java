/*
 * Two panel transition actions, IOS_REFRESH and DUO_PANEL_STATE, with entries listing them in that
 * order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PanelTransitionAction {
    IOS_REFRESH,
    DUO_PANEL_STATE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

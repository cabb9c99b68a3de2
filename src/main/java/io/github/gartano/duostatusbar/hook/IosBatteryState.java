/*
 * Six battery display states, separating normal, low, saver, charging, charging with saver, and
 * plugged-in but not charging.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum IosBatteryState {
    NORMAL,
    LOW,
    SAVER,
    CHARGING,
    CHARGING_SAVER,
    PLUGGED_NOT_CHARGING;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

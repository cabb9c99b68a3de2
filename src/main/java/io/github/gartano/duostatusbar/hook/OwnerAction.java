/*
 * Five action constants: stopping the DUO monitor, and tearing down or attaching either the DUO or
 * the IOS side.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum OwnerAction {
    STOP_DUO_MONITOR,
    TEARDOWN_DUO,
    ATTACH_DUO,
    TEARDOWN_IOS,
    ATTACH_IOS;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

/*
 * Four outcomes of SettingsApply: ENABLE, REFRESH, KEEP_UNREACHABLE and TEARDOWN, with entries
 * holding them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum SettingsApplyAction {
    ENABLE,
    REFRESH,
    KEEP_UNREACHABLE,
    TEARDOWN;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

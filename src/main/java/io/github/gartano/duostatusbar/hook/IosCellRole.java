/*
 * Three cell roles, DATA, OTHER and BOTH, with entries holding them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum IosCellRole {
    DATA,
    OTHER,
    BOTH;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

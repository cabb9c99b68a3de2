/*
 * Four resource kinds, WIFI, CELL, LABEL and HIDDEN, with entries listing them in declaration
 * order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum IosResourceKind {
    WIFI,
    CELL,
    LABEL,
    HIDDEN;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

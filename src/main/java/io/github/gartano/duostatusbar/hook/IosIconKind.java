/*
 * Three icon kinds, BATTERY, WIFI and CELL, with entries listing them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum IosIconKind {

    BATTERY,
    WIFI,
    CELL;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

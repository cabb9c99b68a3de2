/*
 * Classifies stock status-bar icons; getReplaced is true for BATTERY, WIFI, CELLULAR and COMBINED
 * and false for OTHER and IGNORED.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum StockIconKind {
    BATTERY,
    WIFI,
    CELLULAR,
    COMBINED,
    OTHER,
    IGNORED;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final boolean getReplaced() {
        return this == BATTERY || this == WIFI || this == CELLULAR || this == COMBINED;
    }
}

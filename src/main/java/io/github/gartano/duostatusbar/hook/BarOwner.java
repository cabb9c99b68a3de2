/*
 * Three owner values, each carrying a lower-case tag returned by getTag; entries holds all
 * constants in declaration order as a Kotlin EnumEntries list.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum BarOwner {
    NONE("none"),
    DUO("duo"),
    IOS("ios");

    private final String tag;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

    BarOwner(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

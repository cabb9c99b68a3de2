/*
 * Three renderer choices, NONE, RIVE and CANVAS, each with a lower-case tag returned by getTag;
 * entries holds them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DuoRenderer {
    NONE("none"),
    RIVE("rive"),
    CANVAS("canvas");

    private final String tag;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

    DuoRenderer(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

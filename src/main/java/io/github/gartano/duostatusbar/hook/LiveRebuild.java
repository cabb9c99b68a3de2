/*
 * Rebuild kinds returned by LiveApply.plan: NONE, DESIGN, ENGINE and SIZE, with entries listing
 * them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LiveRebuild {
    NONE,
    DESIGN,
    ENGINE,
    SIZE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

}

/*
 * Six registration kinds, each with a tag equal to its constant name in lower-case snake_case,
 * returned by getTag; entries lists them in declaration order.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DuoRegistration {
    FLASHLIGHT("flashlight"),
    SCREENSHOT("screenshot"),
    UNLOCK("unlock"),
    STATUS_TOUCH("status_touch"),
    PANEL_EXPANSION("panel_expansion"),
    STATUS_LAYOUT("status_layout");

    private final String tag;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

    DuoRegistration(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

/*
 * Nine shared hook kinds, each with a tag that is the constant's name in lower-case snake_case,
 * returned by getTag.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum SharedHook {
    WINDOW("window"),
    APP("app"),
    SETTINGS("settings"),
    ORIENTATION("orientation"),
    ICON_ADD("icon_add"),
    SHADE_HEADER("shade_header"),
    VENDOR_SHADE("vendor_shade"),
    BAR_TINT("bar_tint"),
    SHADE_LAYOUT("shade_layout");

    private final String tag;

    /**
     * Built once from values(), so entries keeps declaration order, from WINDOW through
     * SHADE_LAYOUT.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

    SharedHook(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

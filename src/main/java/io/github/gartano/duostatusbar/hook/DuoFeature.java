/*
 * Twenty-eight feature switches, each tied to a tag returned by getTag that is the constant's name
 * in lower-case snake_case.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DuoFeature {
    RING("ring"),
    PERCENT("percent"),
    SPLIT("split"),
    LOCK_RING("lock_ring"),
    CLOCK_FONT("clock_font"),
    ANIMATIONS("animations"),
    ARRIVAL("arrival"),
    DEPARTURE("departure"),
    CHARGING_MOTION("charging_motion"),
    CHARGING_BOLT("charging_bolt"),
    RING_GESTURES("ring_gestures"),
    INDICATOR_GESTURES("indicator_gestures"),
    QS_SURFACE("qs_surface"),
    SHADE_SURFACE("shade_surface"),
    HIDE_OTHER("hide_other"),
    HIDDEN_KEYS("hidden_keys"),
    WIFI_DOTS("wifi_dots"),
    WIFI_GLYPH("wifi_glyph"),
    CELL_DOTS("cell_dots"),
    AIRPLANE("airplane"),
    DND("dnd"),
    DOWNLOAD("download"),
    BURN_IN("burn_in"),
    /**
     * The tags of the last five constants all begin with event_.
     */
    EVENT_ALARM("event_alarm"),
    EVENT_FLASHLIGHT("event_flashlight"),
    EVENT_SCREENSHOT("event_screenshot"),
    EVENT_UNLOCK("event_unlock"),
    EVENT_CALL("event_call");

    private final String tag;

    /**
     * Built once from values(), so entries follows declaration order, which matches ordinal order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }

    DuoFeature(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

}

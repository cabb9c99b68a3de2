/*
 * Turns slot and child measurements into pixel insets, translations and a scale factor; every
 * method depends only on its arguments.
 */
package io.github.gartano.duostatusbar.hook;

import app.settings2.DuoPrefs;

import kotlin.ranges.RangesKt;

/**
 * Pure geometry, kept free of android.* types.
 */
public final class SlotGeometry {
    /**
     * The percentage, clamped to 0..100, of the slot width: width 200 at 10% gives 20. A width of
     * zero or less returns 0.
     */
    public static final int edgeInsetPx(int slotWidth, int glassInsetPct) {
        if (slotWidth <= 0) {
            return 0;
        }
        // Integer division truncates: width 150 at 33% gives 4950 / 100 = 49.
        return (slotWidth * RangesKt.coerceIn(glassInsetPct, 0, 100)) / 100;
    }

    /**
     * Only a style that normalizes to "old" gets the smaller scale; every other style gets 1.0.
     */
    public static final float opticalScaleFor(String designStyleRaw) {
        return DuoPrefs.INSTANCE.normalizeDesignStyle(designStyleRaw).equals("old") ? 0.9286f : 1.0f;
    }

    public static final float lockedTranslationY(int containerTop, int slotHeight, int childTop, int childHeight, int nativeIconSize) {
        return ((containerTop + (slotHeight / 2.0f)) - (RingGeometry.INSTANCE.elementHeightPx(nativeIconSize) - (nativeIconSize / 2.0f))) - childTop - childHeight;
    }

    /**
     * Example: seat 100, container left 20, child left 30 and inset 4 give 100 - 20 - 30 + 4 = 54.
     */
    public static final int normalSeatTranslationX(int nativeSeatX, int containerLeft, int childLeft, int edgeInset, boolean isRtl) {
        return nativeSeatX - containerLeft - childLeft + edgeInset;
    }

    public static final float lockedTranslationX(int containerLeft, int containerWidth, int childLeft, int childWidth, int elementWidth, float motionOffsetPx) {
        // Example: a container at left 0 and 200 wide has its center at 100; element width 40,
        // child left 50, child width 20 and offset 0 give 100 - 20 - 50 - 20 = 10.
        float containerCenter = containerLeft + (containerWidth / 2.0f);
        return (containerCenter - (elementWidth / 2.0f)) - childLeft - childWidth + motionOffsetPx;
    }
}

/*
 * Clamps the offset and size percentages and turns them into an IosUserTransform built from a
 * pixel offset and a scale factor.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.ranges.RangesKt;

public final class IosUserTransformKt {

    public static final IosUserTransform iosUserTransform(int xPct, int sizePct, float slotPx) {
        int xPctClamped = RangesKt.coerceIn(xPct, -25, 25);
        int sizePctClamped = RangesKt.coerceIn(sizePct, 50, 200);
        // Negative slot widths become 0; for example, xPct 40, sizePct 300 and slotPx 80 clamp to
        // 25 and 200, giving constructor arguments 20.0 and 2.0.
        float slotPxClamped = slotPx < 0.0F ? 0.0F : slotPx;
        return new IosUserTransform(slotPxClamped * xPctClamped / 100.0F, sizePctClamped / 100.0F);
    }

}

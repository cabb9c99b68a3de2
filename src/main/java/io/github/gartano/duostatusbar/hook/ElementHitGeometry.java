/*
 * Hit tests for touch points in view-local coordinates; both first reject points outside the view
 * (edges inclusive) and then test a circle or a square around the same centre.
 */
package io.github.gartano.duostatusbar.hook;

public final class ElementHitGeometry {

    public static final int $stable = 0;
    public static final ElementHitGeometry INSTANCE = new ElementHitGeometry();

    private ElementHitGeometry() {
    }

    private final boolean insideView(float f, float f2, int width, int height) {
        return f >= 0.0f && f <= ((float) width) && f2 >= 0.0f && f2 <= ((float) height);
    }

    public final boolean ring(float f, float f2, int width, int height) {
        if (!insideView(f, f2, width, height)) {
            return false;
        }
        // The circle's radius is half the width, centred horizontally and one radius above the
        // bottom edge; for example, width 40 and height 60 give centre (20, 40) and radius 20, so
        // point (20, 25) hits.
        float f3 = width / 2.0f;
        float f4 = height - f3;
        float f5 = f - f3;
        float f6 = f2 - f4;
        return (f5 * f5) + (f6 * f6) <= (f3 * f3);
    }

    public final boolean indicators(float f, float f2, int width, int height) {
        if (!insideView(f, f2, width, height)) {
            return false;
        }
        float f3 = width / 2.0f;
        float f4 = height - f3;
        // The square spans half the width around that centre; with width 40 and height 60 it
        // covers x from 10 to 30 and y from 30 to 50.
        float f5 = width * 0.75f;
        float f6 = width * 0.25f;
        return f <= f5 && f6 <= f && f2 <= f4 + f6 && f4 - f6 <= f2;
    }

}

package app.ui;

/**
 * Set once at class load to 14, 24 and 999.
 */
public abstract class Sizes {
    public static final float largeSize;
    public static final float mediumSize;
    public static final float smallSize;

    static {
        float f = 14;
        smallSize = f;
        float f2 = 24;
        mediumSize = f2;
        largeSize = 999;
    }
}

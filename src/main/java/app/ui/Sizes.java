/*
 * Shared size constants, set once in the static initializer to 14, 24 and 999 and read-only after
 * that.
 */
package app.ui;

public abstract class Sizes {
    public static final float largeSize;
    public static final float mediumSize;
    public static final float smallSize;

    static {
        smallSize = 14;
        mediumSize = 24;
        largeSize = 999;
    }
}

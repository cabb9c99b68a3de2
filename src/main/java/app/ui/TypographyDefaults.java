package app.ui;

/**
 * Eleven text styles, largest first, built once in the static initializer.
 */
public abstract class TypographyDefaults {
    public static final r0.r3_2 defaultStyles;

    static {
        // Every style sets a line height larger than its size, for example 36 with 42 here and 13
        // with 19 further down.
        long size1 = w1.c_2.y(36);
        long height1 = w1.c_2.y(42);
        long spacing1 = w1.c_2.x(-0.5d);
        // Letter spacing is negative for sizes 20 to 36, zero for sizes 13 to 16, and positive for
        // the last three (14, 12, 11). The final int of each style is 16646105 exactly where
        // spacing is 0L.
        defaultStyles = new r0.r3_2(
                new p2.o0_2(0L, size1, t2.k_2.h,
                        spacing1, 0, height1, 16645977),
                new p2.o0_2(0L, w1.c_2.y(30),
                        t2.k_2.h, w1.c_2.x(-0.4d), 0,
                        w1.c_2.y(36), 16645977),
                new p2.o0_2(0L, w1.c_2.y(26),
                        t2.k_2.h, w1.c_2.x(-0.3d), 0,
                        w1.c_2.y(32), 16645977),
                new p2.o0_2(0L, w1.c_2.y(20),
                        t2.k_2.g, w1.c_2.x(-0.1d), 0,
                        w1.c_2.y(26), 16645977),
                new p2.o0_2(0L, w1.c_2.y(16),
                        t2.k_2.g, 0L, 0,
                        w1.c_2.y(22), 16646105),
                new p2.o0_2(0L, w1.c_2.y(16),
                        t2.k_2.f, 0L, 0,
                        w1.c_2.y(24), 16646105),
                new p2.o0_2(0L, w1.c_2.y(14),
                        t2.k_2.f, 0L, 0,
                        w1.c_2.y(21), 16646105),
                new p2.o0_2(0L, w1.c_2.y(13),
                        t2.k_2.f, 0L, 0,
                        w1.c_2.y(19), 16646105),
                new p2.o0_2(0L, w1.c_2.y(14),
                        t2.k_2.g,
                        w1.c_2.x(0.1d), 0,
                        w1.c_2.y(20), 16645977),
                new p2.o0_2(0L, w1.c_2.y(12),
                        t2.k_2.g,
                        w1.c_2.x(0.1d), 0,
                        w1.c_2.y(16), 16645977),
                new p2.o0_2(0L, w1.c_2.y(11),
                        t2.k_2.g,
                        w1.c_2.x(0.2d), 0,
                        w1.c_2.y(15), 16645977),
                0x123);
    }
}

/*
 * Timing and size constants for the charging motion, plus the rule that decides when it shakes.
 */
package io.github.gartano.duostatusbar.hook;

public final class ChargeMotion {

    public static final int $stable = 0;
    public static final ChargeMotion INSTANCE = new ChargeMotion();

    public static final float SHAKE_AMPLITUDE_DP = 3.5f;

    public static final long SHAKE_MS = 200;

    public static final long SETTLE_START_MS = 1600;

    public static final long SETTLE_END_MS = 1833;

    public static final float SETTLE_SCALE = 0.08f;

    private ChargeMotion() {
    }

    public final boolean shouldShake(int prev, int now, boolean charging) {
        // Shakes only while charging and only when the level rises from below 20 to a value from
        // 20 through 24; for example, 19 to 21 shakes, but 20 to 21 and 18 to 26 do not.
        return charging && (prev < 20 && 20 <= now) && (now < 25);
    }
}

/*
 * Counts the battery hook as installed when either the primary or the alternate flag is true.
 */
package io.github.gartano.duostatusbar.hook;

public final class IosBatteryV2Kt {

    public static final boolean batteryHookInstalled(boolean primary, boolean alternate) {
        return primary || alternate;
    }

}

/*
 * Three boolean rules: a hide pass runs only when neither stopped nor slotEnabled is set, stock
 * restore only when not stopped, and reset on show only when the slot is visible and stopped.
 */
package io.github.gartano.duostatusbar.hook;

public final class HidePassPolicy {

    public static final int $stable = 0;
    public static final HidePassPolicy INSTANCE = new HidePassPolicy();

    private HidePassPolicy() {
    }

    public final boolean allowsHidePass(boolean stopped, boolean slotEnabled) {
        return (stopped || slotEnabled) ? false : true;
    }

    public final boolean allowsStockRestore(boolean stopped) {
        return !stopped;
    }

    public final boolean resetOnShow(boolean slotVisible, boolean stopped) {
        return slotVisible && stopped;
    }

}

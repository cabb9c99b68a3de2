/*
 * Decides which rebuild a settings change needs, comparing old and new values after DuoPrefs
 * normalises the design and engine strings.
 */
package io.github.gartano.duostatusbar.hook;

import app.settings2.DuoPrefs;

public final class LiveApply {

    public static final int $stable = 0;
    public static final LiveApply INSTANCE = new LiveApply();

    private LiveApply() {
    }

    public final LiveRebuild plan(
            String oldDesign,
            String newDesign,
            String oldEngine,
            String newEngine,
            int oldSizeDp,
            int newSizeDp,
            boolean rebuildOnResize,
            boolean live,
            boolean honeycombSunkenCell) {
        // When not live, nothing is rebuilt even if every value differs.
        if (!live) {
            return LiveRebuild.NONE;
        }
        // Checks run in priority order, so a design change beats an engine change, which beats a
        // size change; for example, changing both design and engine yields DESIGN.
        if (!DuoPrefs.INSTANCE.normalizeDesignStyle(oldDesign).equals(DuoPrefs.INSTANCE.normalizeDesignStyle(newDesign))) {
            return LiveRebuild.DESIGN;
        }
        if (!DuoPrefs.INSTANCE.normalizeEngineMode(oldEngine).equals(DuoPrefs.INSTANCE.normalizeEngineMode(newEngine))) {
            return LiveRebuild.ENGINE;
        }
        // A size change rebuilds only when rebuildOnResize is true and honeycombSunkenCell is
        // false; otherwise the result is NONE.
        return ((oldSizeDp != newSizeDp) && rebuildOnResize && !honeycombSunkenCell)
                ? LiveRebuild.SIZE
                : LiveRebuild.NONE;
    }

}

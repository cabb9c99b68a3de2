/*
 * Picks the raw resource for a design style: R.raw.duo_old when the style normalised by DuoPrefs
 * equals "old", otherwise R.raw.duo.
 */
package io.github.gartano.duostatusbar.hook;

import app.settings2.DuoPrefs;

import io.github.gartano.duostatusbar.R;

public final class DuoRiveViewKt {

    public static final int rawResourceFor(String designStyle) {
        return DuoPrefs.INSTANCE.normalizeDesignStyle(designStyle).equals("old")
                ? R.raw.duo_old
                : R.raw.duo;
    }

}

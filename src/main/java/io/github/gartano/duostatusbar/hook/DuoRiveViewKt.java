package io.github.gartano.duostatusbar.hook;

import app.settings2.DuoSettings;

import io.github.gartano.duostatusbar.R;

public final class DuoRiveViewKt {

    /**
     * Only the normalised style "old" selects duo_old; every other value selects duo.
     */
    public static final int rawResourceFor(String designStyle) {
        return DuoSettings.normalizeDesignStyle(designStyle).equals("old")
                ? R.raw.duo_old
                : R.raw.duo;
    }

}

package app.ui;

import io.github.gartano.duostatusbar.R;

/**
 * Four fixed entries pairing a page with its drawable, at indices 0 to 3 in array order: home,
 * customization, report, settings.
 */
public abstract class NavItems {
    public static final java.util.Map<ModelHolder, Integer> navItemList;
    public static volatile java.util.Map<ModelHolder, Integer> navItemCache;

    static {
        kotlin.Pair[] pairs = new kotlin.Pair[4];
        ModelHolder home = ModelHolder.HOME;
        Integer homeIcon = R.drawable.nav_home;
        pairs[0] = new kotlin.Pair(home, homeIcon);
        ModelHolder custom = ModelHolder.CUSTOMIZATION;
        Integer customIcon = R.drawable.nav_custom;
        pairs[1] = new kotlin.Pair(custom, customIcon);
        ModelHolder report = ModelHolder.REPORT;
        Integer reportIcon = R.drawable.nav_report;
        pairs[2] = new kotlin.Pair(report, reportIcon);
        ModelHolder settings = ModelHolder.SETTINGS;
        Integer settingsIcon = R.drawable.nav_settings;
        pairs[3] = new kotlin.Pair(settings, settingsIcon);

        navItemList = kotlin.collections.MapsKt.mapOf(pairs);
        // The cache starts as the very same list object. It is volatile, so a later replacement is
        // visible to every thread.
        navItemCache = navItemList;
    }
}

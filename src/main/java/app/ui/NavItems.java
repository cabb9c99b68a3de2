/*
 * Static table that maps each of four navigation pages to a drawable resource id. It is built once
 * when the class initializes.
 */
package app.ui;

import io.github.gartano.duostatusbar.R;

public abstract class NavItems {
    public static final java.util.Map<NavPage, Integer> navItemList;
    public static volatile java.util.Map<NavPage, Integer> navItemCache;

    static {
        kotlin.Pair[] pairs = new kotlin.Pair[4];
        NavPage home = NavPage.HOME;
        Integer homeIcon = R.drawable.nav_home;
        pairs[0] = new kotlin.Pair(home, homeIcon);
        NavPage custom = NavPage.CUSTOMIZATION;
        Integer customIcon = R.drawable.nav_custom;
        pairs[1] = new kotlin.Pair(custom, customIcon);
        NavPage report = NavPage.REPORT;
        Integer reportIcon = R.drawable.nav_report;
        pairs[2] = new kotlin.Pair(report, reportIcon);
        NavPage settings = NavPage.SETTINGS;
        Integer settingsIcon = R.drawable.nav_settings;
        pairs[3] = new kotlin.Pair(settings, settingsIcon);

        // Kotlin's mapOf keeps insertion order, so iteration runs HOME, CUSTOMIZATION, REPORT,
        // SETTINGS.
        navItemList = kotlin.collections.MapsKt.mapOf(pairs);
        // The cache starts as the same map instance. Because it is volatile, a later reassignment
        // is visible to other threads.
        navItemCache = navItemList;
    }
}

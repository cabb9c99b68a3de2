// Stand-in for SystemUI's own package resources (the SystemUI APK is a host program, not here): the
// view ids and drawables SystemUI's code names resolve by name under the package
// com.android.systemui, as Resources.getIdentifier does on a device, and report that package and
// their entry names back. The stock art of each SystemUI drawable is the framework's matching icon
// (Wi-Fi and cell levels, battery). Every drawable is loaded through ResourcesImpl.loadDrawable
// called through its Xposed hooks, where the framework's patched entry would run them.
package com.android.systemui.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import de.robv.android.xposed.XposedBridge;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SystemUiResources extends Resources {
    public static final String PACKAGE = "com.android.systemui";
    private static final int ID_BASE = 0x7e0b0000;
    private static final int DRAWABLE_BASE = 0x7e080000;

    /** View ids SystemUI's layouts give their status bar views. */
    private static final List<String> IDS = List.of(
            "clock",
            "wifi_combo", "wifi_group", "wifi_signal", "wifi_inout",
            "mobile_combo", "mobile_group", "mobile_signal", "mobile_type", "data_inout");

    /** SystemUI drawable name, then the framework drawable that stands for its art. */
    private static final List<String[]> DRAWABLES = new ArrayList<>();

    static {
        for (int level = 0; level <= 4; level++) {
            DRAWABLES.add(new String[] {"stat_signal_wifi_signal_" + level, "ic_wifi_signal_" + level});
            DRAWABLES.add(new String[] {"stat_signal_signal_lte_single_" + level, "ic_signal_cellular_" + level + "_4_bar"});
        }
        DRAWABLES.add(new String[] {"stat_signal_connected_lte_big", "ic_signal_cellular_alt_24px"});
        DRAWABLES.add(new String[] {"stat_signal_activity_inout_public", "arrow_up_float"});
        DRAWABLES.add(new String[] {"stat_signal_activity_wifi_inout", "arrow_up_float"});
        DRAWABLES.add(new String[] {"stat_sys_battery", "ic_battery"});
    }

    private static Method loadDrawable;
    private static Method getImpl;
    private final Resources base;

    public SystemUiResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }

    /** The id SystemUI's R gives view [name]; 0 when SystemUI has no such view id. */
    public static int id(String name) {
        int index = IDS.indexOf(name);
        return index < 0 ? 0 : ID_BASE + index;
    }

    /** The id SystemUI's R gives drawable [name]; 0 when SystemUI has no such drawable. */
    public static int drawable(String name) {
        for (int i = 0; i < DRAWABLES.size(); i++) {
            if (DRAWABLES.get(i)[0].equals(name)) return DRAWABLE_BASE + i;
        }
        return 0;
    }

    private static boolean isId(int id) {
        return id >= ID_BASE && id < ID_BASE + IDS.size();
    }

    private static boolean isDrawable(int id) {
        return id >= DRAWABLE_BASE && id < DRAWABLE_BASE + DRAWABLES.size();
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        if (!PACKAGE.equals(defPackage)) return super.getIdentifier(name, defType, defPackage);
        if ("id".equals(defType)) return id(name);
        if ("drawable".equals(defType)) return drawable(name);
        return 0;
    }

    @Override
    public String getResourcePackageName(int resid) {
        return isId(resid) || isDrawable(resid) ? PACKAGE : super.getResourcePackageName(resid);
    }

    @Override
    public String getResourceEntryName(int resid) {
        if (isId(resid)) return IDS.get(resid - ID_BASE);
        if (isDrawable(resid)) return DRAWABLES.get(resid - DRAWABLE_BASE)[0];
        return super.getResourceEntryName(resid);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) {
        return getDrawableForDensity(id, 0, theme);
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        boolean own = isDrawable(id);
        int source = own ? base.getIdentifier(DRAWABLES.get(id - DRAWABLE_BASE)[1], "drawable", "android") : id;
        TypedValue value = new TypedValue();
        getValueForDensity(source, density, value, true);
        try {
            if (loadDrawable == null) {
                loadDrawable = Class.forName("android.content.res.ResourcesImpl").getDeclaredMethod("loadDrawable",
                        Resources.class, TypedValue.class, int.class, int.class, Theme.class);
                getImpl = Resources.class.getDeclaredMethod("getImpl");
                getImpl.setAccessible(true);
            }
            // SystemUI's own drawables are not in the framework's tables: their stock art is loaded
            // as the original's work.
            XposedBridge.Original original = own ? (impl, args) -> base.getDrawableForDensity(source, density, theme) : null;
            return (Drawable) XposedBridge.invokeHookedWith(loadDrawable, getImpl.invoke(this), original, this, value, id, density, theme);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new NotFoundException("drawable 0x" + Integer.toHexString(id) + ": " + t);
        }
    }
}

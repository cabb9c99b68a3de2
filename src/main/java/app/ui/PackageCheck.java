package app.ui;

import android.content.Context;

import app.settings2.DuoSettings;
import app.settings2.UpdateInfo;

/**
 * Three actions chosen by mode. Mode 0 clears the fallback setting and state, mode 1 passes the
 * stored update info to w1.c_2.p, and any other mode records whether a package lookup succeeded.
 */
public final class PackageCheck implements t7.a_2 {
    public final int mode;
    public final Context context;
    public final u0.w0_2 state;

    /**
     * This constructor always selects mode 1.
     */
    public PackageCheck(u0.w0_2 state, Context context) {
        this.mode = 1;
        this.state = state;
        this.context = context;
    }

    public PackageCheck(Context context, u0.w0_2 state, int mode) {
        this.mode = mode;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {

        int mode = this.mode;

        g7.o_2 unit = g7.o_2.a;

        u0.w0_2 state = this.state;

        Context context = this.context;

        switch (mode) {
            case 0:
                String[] keys = DuoSettings.SETTING_KEYS;

                // The fallback setting is written before state, so both the stored setting and the
                // shown value end up empty.
                DuoSettings.setFallback(context, "");

                state.setValue("");
                return unit;
            case 1:
                UpdateInfo updateInfo = (UpdateInfo) state.getValue();

                // state may hold null, and then nothing happens.
                if (updateInfo != null) {
                    w1.c_2.p(context,
                            updateInfo.version, updateInfo.apkUrl, updateInfo.sha256);
                }

                return unit;
            default:
                Object applicationInfo;

                // true when the companion app is installed
                try {
                    applicationInfo = context.getPackageManager().getApplicationInfo("com.example.phdp", 0);
                } catch (Throwable error) {
                    applicationInfo = w1.c_2.k(error);
                }

                // A successful lookup yields an ApplicationInfo, so state becomes true. state is
                // false only when the caught result is a g7.i.
                state.setValue(!(applicationInfo instanceof g7.i));
                return unit;
        }
    }
}

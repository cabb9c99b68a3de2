// Stand-in for OxygenOS's mobile icon binder (com.oplus.systemui, a host program): its flow
// collectors (the lambda classes of bindCustEx) show a SIM row's data type and activity ($view:
// the row) and its signal level ($iconView: the signal icon, through bindCustEx$updateSignalIcon).
// Inside SystemUI that call reaches the method's Xposed hooks, so it is made through the bridge.
// The iOS stacked SIM hooks both emit methods; the iOS extras and type placement hook
// bindCustEx$updateSignalIcon.
package com.oplus.systemui.statusbar.pipeline.mobile.ui.view;

import android.view.View;
import android.widget.ImageView;
import com.android.systemui.res.SystemUiResources;
import de.robv.android.xposed.XposedBridge;

public final class OplusStatusBarMobileViewBinder {
    private OplusStatusBarMobileViewBinder() {}

    /** Shows signal [level] (0..4) in a SIM row's signal icon. */
    public static void bindCustEx$updateSignalIcon(ImageView signal, int level) {
        signal.setImageResource(SystemUiResources.drawable("stat_signal_signal_lte_single_" + level));
    }

    /** Collects the row's data state: the data type (LTE) and activity icons, or none. */
    public static final class bindCustEx$1$1$1$1$1 {
        private final View $view;

        public bindCustEx$1$1$1$1$1(View row) {
            $view = row;
        }

        public Object emit(Object connected) {
            boolean on = Boolean.TRUE.equals(connected);
            ImageView type = $view.findViewById(SystemUiResources.id("mobile_type"));
            type.setImageResource(SystemUiResources.drawable("stat_signal_connected_lte_big"));
            type.setVisibility(on ? View.VISIBLE : View.GONE);
            ImageView inout = $view.findViewById(SystemUiResources.id("data_inout"));
            inout.setImageResource(SystemUiResources.drawable("stat_signal_activity_inout_public"));
            inout.setVisibility(on ? View.VISIBLE : View.GONE);
            return null;
        }
    }

    /** Collects the row's signal level into its signal icon. */
    public static final class bindCustEx$1$2$1$2$1 {
        private final ImageView $iconView;

        public bindCustEx$1$2$1$2$1(ImageView signal) {
            $iconView = signal;
        }

        public Object emit(Object level) throws Throwable {
            return XposedBridge.invokeHooked(OplusStatusBarMobileViewBinder.class
                    .getMethod("bindCustEx$updateSignalIcon", ImageView.class, int.class), null, $iconView, level);
        }
    }
}

// Stand-in for OxygenOS's Wi-Fi icon binder (com.oplus.systemui, a host program): bindEx shows
// the Wi-Fi level (0..4) and the data activity icon in a Wi-Fi status icon view, from SystemUI's
// drawables. The iOS extras hook bindEx.
package com.oplus.systemui.statusbar.pipeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.android.systemui.res.SystemUiResources;

public class OplusWifiSignalExImpl {
    public void bindEx(ViewGroup wifiView, int level, boolean activity) {
        ImageView signal = wifiView.findViewById(SystemUiResources.id("wifi_signal"));
        signal.setImageResource(SystemUiResources.drawable("stat_signal_wifi_signal_" + level));
        ImageView inout = wifiView.findViewById(SystemUiResources.id("wifi_inout"));
        inout.setImageResource(SystemUiResources.drawable("stat_signal_activity_wifi_inout"));
        inout.setVisibility(activity ? View.VISIBLE : View.GONE);
    }
}

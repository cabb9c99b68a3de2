// Stand-in for OxygenOS's split-shade header controller (com.oplus.systemui, a host program);
// init keeps the header's status icon row and its battery view, which the hook reads.
package com.oplus.systemui.qs.impl;

import android.view.View;
import android.view.ViewGroup;
import com.android.systemui.battery.BatteryMeterView;

public class OplusSplitShadeHeaderControllerExImpl {
    private ViewGroup qsStatusIcon;
    private View batteryIcon;

    public void init(ViewGroup header) {
        qsStatusIcon = header;
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof BatteryMeterView) batteryIcon = header.getChildAt(i);
        }
    }
}

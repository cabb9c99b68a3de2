// Stand-in for SystemUI's stock battery view (AOSP); the hook hides it where the element goes.
package com.android.systemui.battery;

import android.content.Context;
import android.widget.LinearLayout;

public class BatteryMeterView extends LinearLayout {
    public BatteryMeterView(Context context) {
        super(context);
    }
}

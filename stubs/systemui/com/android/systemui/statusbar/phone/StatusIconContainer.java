// Stand-in for SystemUI's status icon row (AOSP); the hook finds the system icons row as its
// parent and may hide it.
package com.android.systemui.statusbar.phone;

import android.content.Context;
import android.widget.LinearLayout;

public class StatusIconContainer extends LinearLayout {
    public StatusIconContainer(Context context) {
        super(context);
    }
}

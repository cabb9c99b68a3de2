// Stand-in for SystemUI's status icon row (AOSP); the hook finds the system icons row as its
// parent and may hide it. The iOS icon order hooks its construction and onLayout.
package com.android.systemui.statusbar.phone;

import android.content.Context;
import com.android.systemui.HookedCall;
import android.widget.LinearLayout;

public class StatusIconContainer extends LinearLayout {
    public StatusIconContainer(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        HookedCall.run(StatusIconContainer.class, this, "onLayout",
                () -> super.onLayout(changed, left, top, right, bottom), changed, left, top, right, bottom);
    }
}

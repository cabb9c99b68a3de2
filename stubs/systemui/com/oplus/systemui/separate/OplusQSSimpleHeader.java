// Stand-in for OxygenOS's simple QS header (com.oplus.systemui, a host program); the hook reads
// its status icon container after onInit.
package com.oplus.systemui.separate;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OplusQSSimpleHeader extends FrameLayout {
    private ViewGroup qsStatusIconsContainer;

    public OplusQSSimpleHeader(Context context, ViewGroup statusIcons) {
        super(context);
        addView(statusIcons);
        qsStatusIconsContainer = statusIcons;
    }

    public void onInit() {}
}

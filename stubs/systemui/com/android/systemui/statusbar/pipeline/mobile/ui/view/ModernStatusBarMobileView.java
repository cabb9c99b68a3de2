// Stand-in for SystemUI's per-SIM mobile status icon (AOSP): slot "mobile", the SIM's
// subscription id (getSubId), laid out as SystemUI's layout does (mobile_group > mobile_combo >
// mobile_signal, the data type mobile_type and the activity icon data_inout).
package com.android.systemui.statusbar.pipeline.mobile.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.android.systemui.res.SystemUiResources;

/**
 * Builds in code the icon tree that SystemUI inflates from its layout; every icon starts with no
 * image and a fixed white tint, and getSlot always answers "mobile".
 */
public class ModernStatusBarMobileView extends FrameLayout {
    private final int subId;

    public ModernStatusBarMobileView(Context context, int subId) {
        super(context);
        this.subId = subId;
        LinearLayout group = new LinearLayout(context);
        group.setId(SystemUiResources.id("mobile_group"));
        FrameLayout combo = new FrameLayout(context);
        combo.setId(SystemUiResources.id("mobile_combo"));
        combo.addView(icon(context, "mobile_signal"), new LayoutParams(-2, dp(context, 15), Gravity.END | Gravity.CENTER_VERTICAL));
        combo.addView(icon(context, "mobile_type"), new LayoutParams(-2, dp(context, 8), Gravity.START | Gravity.TOP));
        combo.addView(icon(context, "data_inout"), new LayoutParams(-2, dp(context, 8), Gravity.START | Gravity.BOTTOM));
        group.addView(combo);
        addView(group, new LayoutParams(-2, -2, Gravity.CENTER_VERTICAL));
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static ImageView icon(Context context, String id) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setId(SystemUiResources.id(id));
        view.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        return view;
    }

    public int getSubId() {
        return subId;
    }

    public String getSlot() {
        return "mobile";
    }
}

// Stand-in for OxygenOS's Wi-Fi status icon (com.oplus.systemui, a host program): slot "wifi",
// laid out as SystemUI's layout does (wifi_group > wifi_combo > wifi_signal and the activity icon
// wifi_inout). The iOS extras hook its onAttachedToWindow and onLayout.
package com.oplus.systemui.statusbar.phone.signal.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.android.systemui.HookedCall;
import com.android.systemui.res.SystemUiResources;

public class OplusModernStatusBarWifiView extends FrameLayout {
    public OplusModernStatusBarWifiView(Context context) {
        super(context);
        LinearLayout group = new LinearLayout(context);
        group.setId(SystemUiResources.id("wifi_group"));
        FrameLayout combo = new FrameLayout(context);
        combo.setId(SystemUiResources.id("wifi_combo"));
        combo.addView(icon(context, "wifi_signal"), new LayoutParams(-2, dp(context, 15), Gravity.CENTER));
        combo.addView(icon(context, "wifi_inout"), new LayoutParams(-2, dp(context, 8), Gravity.END | Gravity.BOTTOM));
        group.addView(combo);
        addView(group, new LayoutParams(-2, -2, Gravity.CENTER_VERTICAL));
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static ImageView icon(Context context, String id) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        view.setId(SystemUiResources.id(id));
        view.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        return view;
    }

    public String getSlot() {
        return "wifi";
    }

    @Override
    protected void onAttachedToWindow() {
        HookedCall.run(OplusModernStatusBarWifiView.class, this, "onAttachedToWindow", super::onAttachedToWindow);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        HookedCall.run(OplusModernStatusBarWifiView.class, this, "onLayout",
                () -> super.onLayout(changed, left, top, right, bottom), changed, left, top, right, bottom);
    }
}

// Stand-in for SystemUI's stock battery view (AOSP); the Duo hook hides it where the element goes.
// Its battery icon is mBatteryIconView (the stock art from SystemUI's resources), tinted by
// onDarkChanged; the iOS battery hook swaps that icon's drawable.
package com.android.systemui.battery;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.ArrayList;

public class BatteryMeterView extends LinearLayout {
    private final ImageView mBatteryIconView;

    public BatteryMeterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mBatteryIconView = new ImageView(context);
        int art = getResources().getIdentifier("stat_sys_battery", "drawable", "com.android.systemui");
        if (art != 0) mBatteryIconView.setImageResource(art);
        mBatteryIconView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        mBatteryIconView.setAdjustViewBounds(true);
        addView(mBatteryIconView, new LayoutParams(-2, Math.round(15 * getResources().getDisplayMetrics().density)));
    }

    /** The status bar's icon tint changed (dark icons on a light bar, or light on dark). */
    public void onDarkChanged(ArrayList<Rect> areas, float darkIntensity, int tint) {
        mBatteryIconView.setImageTintList(ColorStateList.valueOf(tint));
    }
}

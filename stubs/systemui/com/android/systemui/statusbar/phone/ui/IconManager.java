// Stand-in for SystemUI's status icon manager (AOSP): puts the icon views of the slots into its
// row (mGroup) at the list's view index; onSetIcon updates the icon at a view index. The iOS icon
// order guards onSetIcon.
package com.android.systemui.statusbar.phone.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IconManager {
    private final ViewGroup mGroup;

    public IconManager(ViewGroup group) {
        mGroup = group;
    }

    public void addHolderView(int index, View view) {
        mGroup.addView(view, Math.min(index, mGroup.getChildCount()));
    }

    public void onSetIcon(int viewIndex, Drawable icon) {
        View view = mGroup.getChildAt(viewIndex);
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(icon);
    }
}

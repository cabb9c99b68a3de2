// Stand-in for SystemUI's status bar root view (AOSP). DuoHook hooks onFinishInflate (the bar
// exists) and onTouchEvent (element gestures); its children are the bar's content.
package com.android.systemui.statusbar.phone;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PhoneStatusBarView extends FrameLayout {
    public PhoneStatusBarView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

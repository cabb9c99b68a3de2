// Stand-in for SystemUI's shade header controller (AOSP); DuoHook captures the header view its
// constructor is given.
package com.android.systemui.shade;

import android.view.View;

public class ShadeHeaderController {
    private final View header;

    public ShadeHeaderController(View header) {
        this.header = header;
    }

    public View getHeader() {
        return header;
    }
}

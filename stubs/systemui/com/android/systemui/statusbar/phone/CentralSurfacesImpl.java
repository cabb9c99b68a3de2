// Stand-in for SystemUI's central surfaces (AOSP); DuoHook hooks setPanelExpanded to learn when
// the shade or QS covers the status bar.
package com.android.systemui.statusbar.phone;

public class CentralSurfacesImpl {
    private boolean panelExpanded;

    public void setPanelExpanded(boolean isExpanded) {
        panelExpanded = isExpanded;
    }

    public boolean isPanelExpanded() {
        return panelExpanded;
    }
}

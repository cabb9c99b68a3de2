// Stand-in for SystemUI's status bar slot list (AOSP): the slots in display order (mSlots), each
// with its name and icon count; getViewIndex gives where a slot's icon sits in the icon row. The
// iOS icon order captures the list and reorders mSlots.
package com.android.systemui.statusbar.phone.ui;

import java.util.ArrayList;

public class StatusBarIconList {
    private final ArrayList<Slot> mSlots = new ArrayList<>();

    public StatusBarIconList(String[] slots) {
        for (String name : slots) mSlots.add(new Slot(name));
    }

    public int getSlotIndex(String slot) {
        for (int i = 0; i < mSlots.size(); i++) {
            if (mSlots.get(i).getName().equals(slot)) return i;
        }
        return -1;
    }

    public Slot getSlot(String name) {
        return mSlots.get(getSlotIndex(name));
    }

    /** The row index of the [tag]th icon of the slot at [slotIndex]: the icons of the slots before it come first. */
    public int getViewIndex(int slotIndex, int tag) {
        int index = 0;
        for (int i = 0; i < slotIndex; i++) index += mSlots.get(i).numberOfIcons();
        return index + tag;
    }

    public static class Slot {
        private final String mName;
        private int mIcons;

        public Slot(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public int numberOfIcons() {
            return mIcons;
        }

        public void addIcon() {
            mIcons++;
        }
    }
}

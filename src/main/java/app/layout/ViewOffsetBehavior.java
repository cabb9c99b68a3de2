/*
 * Lays out a CoordinatorLayout child through an overridable hook, then records the child's
 * laid-out top and left in a ViewOffsetHelper and shifts the view by the difference between the
 * recorded and current positions. The helper is created on the first layout pass and kept for
 * later passes.
 */
package app.layout;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Lays out the child, records its position and re-applies the offset.
 */
public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {

    public ViewOffsetHelper offsetHelper = null;

    public ViewOffsetBehavior() {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutView(parent, child, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper helper = this.offsetHelper;
        View helperView = (View) helper.target;
        // The helper's int fields are reused here: offset stores the laid-out top and downCount
        // the laid-out left.
        helper.offset = helperView.getTop();
        helper.downCount = helperView.getLeft();
        ViewOffsetHelper helper2 = this.offsetHelper;
        View v = (View) helper2.target;
        int currentTop = v.getTop();
        int currentLeft = v.getLeft();
        // Shift is recorded minus current top: a recorded top of 40 with a current top of 40 moves
        // the view by 0.
        int verticalDiff = 0 - (currentTop - helper2.offset);
        v.offsetTopAndBottom(verticalDiff);
        v.offsetLeftAndRight(0 - (currentLeft - helper2.downCount));
        return true;
    }

    /**
     * Lets the parent lay out the child; subclasses can override this to place it themselves.
     */
    public void layoutView(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}

// Stand-in for androidx.core's AutoScrollHelper.ScrollAnimationRunnable (androidx.core is not
// served), for the app's AutoScrollHelper (widget.EdgeAutoScroller): each frame scrolls the list
// by the ramped delta and posts itself again, until the ramp ends or the list cannot move; the
// first frame of a gesture cancels the list's own touch.
package widget

import android.os.SystemClock
import android.view.MotionEvent

class ScrollAnimationRunnable(private val helper: EdgeAutoScroller) : Runnable {
    override fun run() {
        // helper.scrolling is AutoScrollHelper's mAnimating, helper.animating its mNeedsReset and
        // helper.pressed its mNeedsCancel.
        if (!helper.scrolling) return
        val state = helper.state
        if (helper.animating) {
            helper.animating = false
            state.start()
        }
        if (state.isFinished() || !helper.canScroll()) {
            helper.scrolling = false
            return
        }
        if (helper.pressed) {
            helper.pressed = false
            val now = SystemClock.uptimeMillis()
            val cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            helper.view.onTouchEvent(cancel)
            cancel.recycle()
        }
        state.computeScrollDelta()
        helper.listView.scrollListBy(state.deltaY)
        helper.view.postOnAnimation(this)
    }
}

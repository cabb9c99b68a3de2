/*
 * Scrolls a drop-down list automatically while a touch rests near one of its edges. onTouch turns
 * the touch position into a signed speed for each axis through computeVelocity. computeVelocity
 * uses computeEdge to measure how deep the point lies inside an edge band, shapes that depth with
 * an accelerating curve, then scales and clamps it. Both speeds go into the shared ScrollState.
 * When canScroll finds room in the vertical direction, a ScrollAnimationRunnable is started, after
 * delayTime on the first start of a gesture and at once on later starts. Up and cancel events call
 * updateScroll.
 */
package widget;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.DropDownListView;

public final class EdgeAutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public ScrollAnimationRunnable animator;
    /**
     * animating and scrolling are both set when the runnable starts. While animating is true,
     * updateScroll only clears scrolling.
     */
    public boolean animating;
    public boolean delayed;
    public final int delayTime;
    public boolean enabled;
    public final int edgeMode;
    public final float[] edgeRatio;
    public final AccelerateInterpolator interpolator;
    public final DropDownListView listView;
    public final float[] maxScroll;
    public final float[] maxVelocity;
    public final float[] minVelocity;
    public boolean pressed;
    public final DropDownListView view;
    public final ScrollState state = new ScrollState();
    public boolean scrolling;
    public final float[] acceleration = new float[]{0.0f, 0.0f};

    public EdgeAutoScroller(DropDownListView target) {
        this.state.startTime = Long.MIN_VALUE;
        this.state.lastTime = -1L;
        this.state.deltaTime = 0L;
        this.interpolator = new AccelerateInterpolator();
        float[] ratios = {0.0f, 0.0f};
        this.edgeRatio = ratios;
        float[] maxEdges = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maxScroll = maxEdges;
        float[] minSpeeds = {0.0f, 0.0f};
        this.minVelocity = minSpeeds;
        float[] maxSpeeds = {Float.MAX_VALUE, Float.MAX_VALUE};
        this.maxVelocity = maxSpeeds;
        this.view = target;
        // Example at density 2.0: 1575 × 2 + 0.5 truncates to 3150, so the maximum speed is 3.15.
        // 315 × 2 gives 630, so the minimum is 0.63.
        float density = Resources.getSystem().getDisplayMetrics().density;
        float maxPixels = (int) ((1575.0f * density) + 0.5f);
        float maxSpeed = maxPixels / 1000.0f;
        maxSpeeds[0] = maxSpeed;
        maxSpeeds[1] = maxSpeed;
        float minPixels = (int) ((density * 315.0f) + 0.5f);
        float minSpeed = minPixels / 1000.0f;
        minSpeeds[0] = minSpeed;
        minSpeeds[1] = minSpeed;
        // Mode 1 ramps from 0 at the inner border of the band to 1 at the view's edge. Beyond the
        // edge it stays at 1, but only while scrolling.
        this.edgeMode = 1;
        maxEdges[0] = Float.MAX_VALUE;
        maxEdges[1] = Float.MAX_VALUE;
        // Each band is 20% of the view size on its axis, with no cap because maxScroll is
        // Float.MAX_VALUE. For example, a view 500 px tall has 100 px bands.
        ratios[0] = 0.2f;
        ratios[1] = 0.2f;
        // The speed scale is 0.001 times the size of the target view, so a 500 px list gives a
        // scale of 0.5.
        this.acceleration[0] = 0.001f;
        this.acceleration[1] = 0.001f;
        this.delayTime = TAP_TIMEOUT;
        ScrollState scrollState = this.state;
        scrollState.rampDuration = 500;
        scrollState.duration = 500;
        this.listView = target;
    }

    public static float clamp(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * distance is measured from the edge toward the inside, and an edgeSize of 0 turns the axis
     * off. In mode 1 with edgeSize 100: distance 25 gives 0.75, distance 100 or more gives 0, and
     * a negative distance gives 1 only while scrolling. Mode 2 reacts only outside the view, so
     * -50 gives 0.5. Any other mode gives 0.
     */
    public final float computeEdge(float distance, float edgeSize) {
        if (edgeSize == 0.0f) {
            return 0.0f;
        }
        int mode = this.edgeMode;
        if (mode != 0 && mode != 1) {
            if (mode == 2 && distance < 0.0f) {
                return distance / (-edgeSize);
            }
            return 0.0f;
        }
        if (distance >= edgeSize) {
            return 0.0f;
        }
        if (distance >= 0.0f) {
            return 1.0f - (distance / edgeSize);
        }
        return (this.scrolling && mode == 1) ? 1.0f : 0.0f;
    }

    public final void updateScroll() {
        if (this.animating) {
            this.scrolling = false;
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        ScrollState scrollState = this.state;
        // Time since startTime, kept between 0 and duration. With duration 500, a call 800 ms
        // after the start stores 500 in delta.
        int elapsed = (int) (currentAnimationTimeMillis - scrollState.startTime);
        int rampDown = scrollState.duration;
        if (elapsed > rampDown) {
            elapsed = rampDown;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        scrollState.delta = elapsed;
        scrollState.value = scrollState.computeScroll(currentAnimationTimeMillis);
        scrollState.lastTime = currentAnimationTimeMillis;
    }

    public final boolean canScroll() {
        ScrollState scrollState = this.state;
        float velocity = scrollState.velocityY;
        // The direction is the sign of velocityY alone. A velocity of 0 gives 0/0, which is NaN,
        // and NaN cast to int is 0, so canScroll returns false.
        int direction = (int) (velocity / Math.abs(velocity));
        Math.abs(scrollState.velocityX);
        if (direction == 0) {
            return false;
        }
        DropDownListView list = this.listView;
        int count = list.getCount();
        // Returning on an empty list keeps the later getChildAt calls from running with no
        // children.
        if (count == 0) {
            return false;
        }
        int childCount = list.getChildCount();
        int firstPosition = list.getFirstVisiblePosition();
        // Moving up needs items above the first visible one or a first child cut off at the top.
        // Moving down needs items past the last visible one or a last child that reaches below the
        // list's height.
        if (direction <= 0) {
            return direction < 0 && (firstPosition > 0 || list.getChildAt(0).getTop() < 0);
        }
        if (firstPosition + childCount < count) {
            return true;
        }
        return list.getChildAt(childCount - 1).getBottom() > list.getHeight();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        }
        // Action 0 (down) starts a new gesture and 2 (move) recomputes the speeds, while 1 (up)
        // and 3 (cancel) call updateScroll. Every other action is ignored. The method always
        // returns false, so the view still handles each event itself.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked == 1) {
                updateScroll();
                return false;
            }
            if (actionMasked != 2) {
                if (actionMasked != 3) {
                    return false;
                }
                updateScroll();
                return false;
            }
        } else {
            this.pressed = true;
            this.delayed = false;
        }
        // Position and band size come from the touched view, while the speed scale comes from
        // this.view's size.
        float velocityX = computeVelocity(motionEvent.getX(), view.getWidth(), this.view.getWidth(), 0);
        float velocityY = computeVelocity(motionEvent.getY(), view.getHeight(), this.view.getHeight(), 1);
        ScrollState scrollState = this.state;
        scrollState.velocityX = velocityX;
        scrollState.velocityY = velocityY;
        // A run starts only when none is in progress and the list has room to move. delayed makes
        // only the first start after a down event wait delayTime, which is the tap timeout.
        if (!this.scrolling && canScroll()) {
            if (this.animator == null) {
                this.animator = new ScrollAnimationRunnable(this);
            }
            this.scrolling = true;
            this.animating = true;
            int delay;
            if (!this.delayed && (delay = this.delayTime) > 0) {
                this.view.postOnAnimationDelayed(this.animator, delay);
            } else {
                this.animator.run();
            }
            this.delayed = true;
        }
        return false;
    }

    public final float computeVelocity(float position, float size, float targetSize, int axis) {
        // Example on a 500 px axis with the defaults: the band is 100. A touch at 480 gives a
        // start edge of 0 and an end edge of 1 - 20/100 = 0.8. The interpolator squares 0.8 to
        // 0.64, and the 0.5 scale gives 0.32. That is raised to the minimum, which is 0.63 at
        // density 2, and the positive value means downward.
        float edgeSize = clamp(this.edgeRatio[axis] * size, 0.0f, this.maxScroll[axis]);
        float startValue = computeEdge(position, edgeSize);
        float edgeValue = computeEdge(size - position, edgeSize) - startValue;
        AccelerateInterpolator accelerateInterpolator = this.interpolator;
        // The curve is applied to the magnitude and the sign is then restored, so a touch near the
        // top gives a negative speed.
        float interpolated = edgeValue < 0.0f ? -accelerateInterpolator.getInterpolation(-edgeValue) : edgeValue > 0.0f ? accelerateInterpolator.getInterpolation(edgeValue) : 0.0f;
        if (interpolated > 1.0f) {
            interpolated = 1.0f;
        } else if (interpolated < -1.0f) {
            interpolated = -1.0f;
        }
        if (interpolated == 0.0f) {
            return 0.0f;
        }
        float speedScale = this.acceleration[axis] * targetSize;
        float minSpeed = this.minVelocity[axis];
        float maxSpeed = this.maxVelocity[axis];
        float speed = interpolated * speedScale;
        // The bounds apply to the magnitude, so any non-zero input moves at least minSpeed in its
        // own direction.
        if (interpolated > 0.0f) {
            return clamp(speed, minSpeed, maxSpeed);
        }
        return -clamp(-speed, minSpeed, maxSpeed);
    }
}

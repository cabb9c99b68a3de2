// Stand-in for androidx.core's AutoScrollHelper.ClampedScroller (androidx.core is not served),
// under the name the app's AutoScrollHelper (widget.EdgeAutoScroller) gives it: the scroll speed
// ramps up over rampDuration after start, and down over the effective ramp-down (delta) after a
// stop (lastTime); value holds the ramp value at the stop.
package widget

import android.view.animation.AnimationUtils

class ScrollState {
    @JvmField var rampDuration = 0
    @JvmField var duration = 0
    @JvmField var velocityX = 0f
    @JvmField var velocityY = 0f
    @JvmField var startTime = Long.MIN_VALUE
    @JvmField var lastTime = -1L
    @JvmField var deltaTime = 0L
    @JvmField var delta = 0
    @JvmField var value = 0f
    @JvmField var deltaX = 0
    @JvmField var deltaY = 0

    fun start() {
        startTime = AnimationUtils.currentAnimationTimeMillis()
        lastTime = -1L
        deltaTime = startTime
        value = 0.5f
        deltaX = 0
        deltaY = 0
    }

    fun isFinished(): Boolean = lastTime > 0 && AnimationUtils.currentAnimationTimeMillis() > lastTime + delta

    /** The ramp value at [time]: 0 to 0.5 while ramping up, then on to 1 while ramping down. */
    fun computeScroll(time: Long): Float = when {
        time < startTime -> 0f
        lastTime < 0 || time < lastTime -> 0.5f * ((time - startTime) / rampDuration.toFloat()).coerceIn(0f, 1f)
        else -> (1 - value) + value * ((time - lastTime) / delta.toFloat()).coerceIn(0f, 1f)
    }

    /** The pixels to scroll since the last call, at the ramped target velocity. */
    fun computeScrollDelta() {
        val now = AnimationUtils.currentAnimationTimeMillis()
        val v = computeScroll(now)
        val scale = -4 * v * v + 4 * v
        val elapsed = now - deltaTime
        deltaTime = now
        deltaX = (elapsed * scale * velocityX).toInt()
        deltaY = (elapsed * scale * velocityY).toInt()
    }
}

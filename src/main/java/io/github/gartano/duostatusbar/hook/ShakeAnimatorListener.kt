package io.github.gartano.duostatusbar.hook

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShakeAnimatorListener(
    private val view: View,
    private val host: DuoIconHost,
) : AnimatorListenerAdapter() {
    // Reset the shake offset and drop the map entry only if it still points
    // at this animator, so a newer shake is never evicted.
    override fun onAnimationEnd(animation: Animator) {
        view.translationX = 0f
        if (host.shakes[view] === animation) host.shakes.remove(view)
    }
}

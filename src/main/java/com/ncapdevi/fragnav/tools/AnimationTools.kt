package com.ncapdevi.fragnav.tools

import android.animation.ValueAnimator
import android.view.View

object AnimationTools {

    private const val DURATION = 200L

    /**
     * An animator that changes the height of [view] from its current height to [targetHeight]
     * pixels, or null when the view is already at that height. Start it to run it.
     */
    @JvmStatic
    fun animateViewHeight(view: View, targetHeight: Int): ValueAnimator? {
        // MATCH_PARENT and WRAP_CONTENT are negative, so the view's measured height is used for
        // them and when there are no layout params.
        val startHeight = view.layoutParams?.height?.takeIf { it >= 0 } ?: view.height
        if (startHeight == targetHeight) return null
        return ValueAnimator.ofInt(startHeight, targetHeight).apply {
            duration = DURATION
            // Each frame writes the value into the layout params and assigns them again, so the
            // view lays out at the new height.
            addUpdateListener { animator ->
                view.layoutParams?.let {
                    it.height = animator.animatedValue as Int
                    view.layoutParams = it
                }
            }
        }
    }
}

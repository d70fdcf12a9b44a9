/*
 * Builds, but does not start, a ValueAnimator that changes a view's layout height from its
 * measured height to a target height, and returns null when the view is null.
 */
package com.calberio.sdk.tools

import android.animation.ValueAnimator
import android.view.View

object AnimationTools {
    fun animateViewHeight(view: View?, endHeight: Int, duration: Long? = null): ValueAnimator? {
        if (view == null) return null
        val animator = ValueAnimator.ofInt(view.measuredHeight, endHeight)
        animator.addUpdateListener { valueAnimator ->
            val layoutParams = view.layoutParams
            layoutParams.height = valueAnimator.animatedValue as Int
            // Reassigning the params makes the view lay out again at the new height.
            view.layoutParams = layoutParams
        }
        animator.duration = duration ?: 150
        return animator
    }
}

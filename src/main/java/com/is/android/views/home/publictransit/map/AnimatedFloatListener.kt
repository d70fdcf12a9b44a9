/*
 * Turns a ValueAnimator update callback into a plain float callback.
 */
package com.`is`.android.views.home.publictransit.map

import android.animation.ValueAnimator

internal class AnimatedFloatListener(private val listener: (Float) -> Unit) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, for example one built with ofInt; other value
        // types fail this cast.
        val value = animation.animatedValue as Int
        listener(value.toFloat())
    }
}

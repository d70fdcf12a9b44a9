/*
 * The state lives in isExpanded, which expand and collapse set before anything else. A toggle
 * during an animation therefore reads the target state. Both paths end in setPanel, which writes
 * the height into the layout params and the alpha of every child. When animated, a ValueAnimator
 * moves from the current height to the target, and the end block then sets WRAP_CONTENT or 0. Each
 * call cancels the previous animator first, so only one drives the panel.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops

import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Vertical list that expands or collapses, optionally animated, with an arrow view turned to
 * follow the state. Children fade with the panel: the timeline decoration reads their alpha to
 * draw the intermediate points.
 */
open class StopsExpandableLayout : LinearLayout {

    private var arrowView: ImageView? = null
    /**
     * The running height animation, kept so that a later expand or collapse can cancel it.
     */
    private var animator: ValueAnimator? = null

    var isExpanded = false
        private set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = VERTICAL
    }

    fun setArrowView(arrow: ImageView?) {
        arrowView = arrow
        // Applied at once and unanimated: 180 degrees when expanded, 0 when collapsed.
        arrow?.rotation = if (isExpanded) 180f else 0f
    }

    fun toggle(animate: Boolean) = toggle(animate, animate)

    fun toggle(animate: Boolean, animateArrow: Boolean) {
        if (isExpanded) collapse(animate, animateArrow) else expand(animate, animateArrow)
    }

    fun expand(animate: Boolean, animateArrow: Boolean) {
        isExpanded = true
        // Only expand sets the visibility; collapse leaves the view visible at height 0.
        visibility = View.VISIBLE
        rotateArrow(180f, animateArrow)
        // Cancelling stops the old update listener from overwriting the height. A cancelled
        // animator never reports fraction 1, so its end block does not run.
        animator?.cancel()
        if (!animate) {
            setPanel(ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            return
        }
        // Uses the parent's current width, or the screen width while the parent has no size yet
        // (width 0).
        val width = (parent as? View)?.width?.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        // Measured with unlimited height to learn the full content height, which is the target of
        // the animation. AT_MOST keeps text wrapping to the width.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // Starts from the current height, so an expand that interrupts a collapse continues from
        // where that collapse stopped.
        animate(height, measuredHeight, 1f) { setPanel(ViewGroup.LayoutParams.WRAP_CONTENT, 1f) }
    }

    fun collapse(animate: Boolean, animateArrow: Boolean) {
        isExpanded = false
        rotateArrow(0f, animateArrow)
        animator?.cancel()
        if (!animate) {
            setPanel(0, 0f)
            return
        }
        animate(height, 0, 0f) { setPanel(0, 0f) }
    }

    private fun animate(from: Int, to: Int, targetAlpha: Float, end: () -> Unit) {
        // Alpha resumes from the first child's current value. With no children it starts from the
        // opposite of the target. For example, a collapse stopped at alpha 0.4 followed by an
        // expand animates from 0.4 to 1.
        val startAlpha = if (childCount > 0) getChildAt(0).alpha else 1f - targetAlpha
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // Linear in the animated value. From 0 to 300 px at 0.5, the height is 150 and an
                // alpha going from 0 to 1 is 0.5.
                setPanel(from + ((to - from) * fraction).toInt(), startAlpha + (targetAlpha - startAlpha) * fraction)
                // The last frame reports 1, and end() then replaces the pixel height with the
                // final params.
                if (fraction >= 1f) end()
            }
            start()
        }
    }

    private fun setPanel(height: Int, childAlpha: Float) {
        for (i in 0 until childCount) getChildAt(i).alpha = childAlpha
        // Before the view has layout params, only the alpha changes.
        val params = layoutParams ?: return
        params.height = height
        // Reassigning layoutParams requests a new layout, which makes the new height take effect.
        layoutParams = params
    }

    private fun rotateArrow(rotation: Float, animate: Boolean) {
        val arrow = arrowView ?: return
        if (animate) arrow.animate().rotation(rotation).setDuration(ANIMATION_DURATION).start() else arrow.rotation = rotation
    }

    companion object {
        private const val ANIMATION_DURATION = 250L
    }
}

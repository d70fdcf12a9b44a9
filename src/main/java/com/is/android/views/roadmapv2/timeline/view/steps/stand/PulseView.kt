/*
 * Draws a round stand badge that shows a count and can be recoloured by status, with a halo view
 * behind it that pulses when availability is real time. Every constructor runs initLayout, which
 * inflates the internal layout and caches the two child views; populateView writes to those views,
 * so it must come after construction. The pulse restarts itself from its own end action, so once
 * started it keeps repeating.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.stand

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.`is`.android.R

import timber.log.Timber

class PulseView : FrameLayout {

    private lateinit var standCountsBG: View
    private lateinit var standCounts: TextView

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initLayout()
    }

    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initLayout()
    }

    private fun initLayout() {
        inflate(context, R.layout.roadmap_v2_pulse_view_internal, this)
        standCountsBG = findViewById(R.id.view_stand_count_bg)
        standCounts = findViewById(R.id.text_stand_count)
        // Clipping is turned off so the halo, scaled to twice its size during the pulse, can draw
        // beyond this view's bounds and padding.
        setBackgroundResource(R.drawable.circle)
        clipToPadding = false
        clipChildren = false
    }

    fun populateView(timelineStandInterface: TimelineStandInterface?) {
        // A null source only logs a warning and leaves the view showing whatever it showed before.
        if (timelineStandInterface == null) {
            Timber.w("timelineStandInterface is null")
            return
        }
        val count = timelineStandInterface.count
        val statusColor = timelineStandInterface.statusColor

        // Concatenation turns the number into text, e.g. a count of 7 shows as "7".
        standCounts.text = count.toString() + ""

        // A status colour of -1 means none is supplied, so the layout's own colours are kept. The
        // casts assume both backgrounds are GradientDrawable shapes; each view's own copy is coloured.
        if (statusColor != -1) {
            (standCounts.background.mutate() as GradientDrawable).setColor(statusColor)
            (standCountsBG.background.mutate() as GradientDrawable).setColor(statusColor)
        }

        // Only real-time availability starts the pulse; otherwise the halo is left untouched.
        if (timelineStandInterface.isAvailabilityRealTime) {
            animatePulse()
        }
    }

    private fun animatePulse() {

        // Each pass resets the halo to full size at 60% opacity, then over two seconds fades it to
        // transparent while doubling its scale; the end action calls animatePulse again, so the
        // passes chain one after another.
        standCountsBG.apply {
            clearAnimation()

            scaleX = 1.0f
            scaleY = 1.0f
            alpha = 0.6f

            ViewCompat.animate(this)
                    .alpha(0.0f)
                    .scaleX(2f)
                    .scaleY(2f)
                    .setDuration(2000L)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .withLayer()
                    .withEndAction { animatePulse() }
        }
    }
}

/*
 * Shows a centred indeterminate spinner while a load runs and hides it otherwise, keeping the
 * started flag in step with the visibility.
 */
package com.`is`.android.components.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner that shows while a load runs; [started] tells whether one is running.
 */
class LoaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var started = false
        private set

    private val progressBar = ProgressBar(context).apply { isIndeterminate = true }

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hidden as GONE from creation, so it takes no layout space until start is called.
        visibility = View.GONE
    }

    fun start() {
        started = true
        visibility = View.VISIBLE
    }

    /**
     * Resets both the flag and the visibility, so started is false whenever the spinner is gone.
     */
    fun stop() {
        started = false
        visibility = View.GONE
    }
}

package com.`is`.android.views.guiding.steps.view.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.OnScrollListener that determines which page is currently selected and
 * notify [listener] via onPageSelected method.
 */
class RecyclerViewPagerScrollListener(val listener: OnRecyclerViewPageSelectedListener) : RecyclerView.OnScrollListener() {

    interface OnRecyclerViewPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    private var hasStarted = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Trigger flag as soon as user starts scrolling
        if (!hasStarted && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)) {
            hasStarted = true
        }

        if (hasStarted && newState == RecyclerView.SCROLL_STATE_IDLE) {
            hasStarted = false
            // Get the current position
            val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
            if (position >= 0) { // if current position is available, notify listener.
                listener.onPageSelected(position)
            }
        }
    }
}

/*
 * Shows guiding steps as horizontally swiped cards, one card per page. PagerSnapHelper snaps each
 * fling onto a single card, and RecyclerViewPagerScrollListener calls onPageSelected once
 * scrolling goes idle. onPageSelected reports the step and the card's visible height to
 * guidingStepListener. It then moves the scroll listener from the previous card's scroll view to
 * the new one, so vertical scrolling inside the current card is forwarded through onScrollChange.
 * Touches are dropped whenever the selected card's scroll view asks to ignore them, or when it
 * cannot be found.
 */
package com.`is`.android.views.guiding.steps.view.pager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.guiding.steps.view.GuidingStepCardScrollView

class GuidingStepsRecyclerView : RecyclerView, RecyclerViewPagerScrollListener.OnRecyclerViewPageSelectedListener,
        NestedScrollView.OnScrollChangeListener {

    interface OnGuidingStepChangedListener {
        fun onGuidingStepChanged(currentPosition: Int, step: Step?, currentCardHeightVisible: Int)
        fun onCurrentGuidingStepScrolled(currentPosition: Int, currentCardHeightVisible: Int)
    }

    var guidingStepListener: OnGuidingStepChangedListener? = null

    /**
     * Attached to this view in both constructors, so every fling ends on a single page.
     */
    val pagerSnapHelper: PagerSnapHelper

    private var myAdapter: GuidingStepsRecyclerViewAdapter? = null

    /**
     * Makes the first layout that finds the selected card's scroll view report the initial page,
     * and only once.
     */
    private var firstOnPageSelectedCalled = false

    /**
     * Never assigned, so it stays null; passing it detaches this view from the previous card's
     * scroll view.
     */
    private var nullScrollListener: NestedScrollView.OnScrollChangeListener? = null

    private var selectedPosition = 0

    constructor(context: Context) : super(context) {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        pagerSnapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(this@GuidingStepsRecyclerView)
        }
        addOnScrollListener(RecyclerViewPagerScrollListener(this))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        pagerSnapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(this@GuidingStepsRecyclerView)
        }
        addOnScrollListener(RecyclerViewPagerScrollListener(this))
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // With another adapter type, the as? cast leaves myAdapter null, and onPageSelected then
        // reports a null step.
        myAdapter = adapter as? GuidingStepsRecyclerViewAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Move and up events always pass through so an ongoing drag can finish; other actions
        // return false when ignored.
        if (ev != null && ev.action != MotionEvent.ACTION_MOVE && ev.action != MotionEvent.ACTION_UP && shouldIgnoreEvent(ev)) {
            return false
        }

        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false leaves the gesture to the child views instead of taking it for paging.
        if (ev != null && shouldIgnoreEvent(ev)) {
            return false
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The report is posted to run after this layout pass, but the flag is set at once so later
        // layouts don't post again.
        if (!firstOnPageSelectedCalled && getSelectedPageViewScrollView() != null) {
            post {
                onPageSelected(selectedPosition)
            }
            firstOnPageSelectedCalled = true
        }
    }

    fun automaticScrollToPosition(newPosition: Int) {
        // smoothScrollToPosition puts the list into the settling state, so the scroll listener
        // reports the new page when it goes idle.
        if (selectedPosition == newPosition) {
            return
        }

        smoothScrollToPosition(newPosition)
    }

    override fun onPageSelected(position: Int) {
        if (selectedPosition != position) {
            // Must run before selectedPosition changes, because the lookup finds the card by
            // selectedPosition.
            getSelectedPageViewScrollView()?.setOnScrollChangeListener(nullScrollListener)
            selectedPosition = position
        }
        getSelectedPageViewScrollView()?.let { nestedScrollView ->
            val currentHeightVisibleCard = nestedScrollView.currentCardVisibleHeight
            val guidingStepItem = myAdapter?.items?.get(position)
            guidingStepListener?.onGuidingStepChanged(position, guidingStepItem?.step, currentHeightVisibleCard)
            // Listen to card scroll.
            nestedScrollView.setOnScrollChangeListener(this)
        }
    }

    override fun onScrollChange(scrollview: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Reports -1 when the scroll view is not a GuidingStepCardScrollView.
        guidingStepListener?.onCurrentGuidingStepScrolled(selectedPosition, (scrollview as? GuidingStepCardScrollView)?.currentCardVisibleHeight ?: -1)
    }

    private fun getSelectedPageView(): View? {
        if (selectedPosition == NO_POSITION) {
            return null
        }

        // Null while the selected card has no laid-out view holder, for example before the first
        // layout.
        return findViewHolderForLayoutPosition(selectedPosition)?.itemView
    }

    private fun getSelectedPageViewScrollView(): GuidingStepCardScrollView? {
        val selectedPageView = getSelectedPageView() ?: return null

        return selectedPageView.findViewById(R.id.guidingRoadmapStepCardScrollView)
    }

    private fun shouldIgnoreEvent(ev: MotionEvent): Boolean {
        // When no selected card is found, every event is ignored.
        val selectedPageViewScrollView = getSelectedPageViewScrollView() ?: return true

        return selectedPageViewScrollView.shouldIgnoreEvent(ev)
    }
}

/*
 * ViewPager whose swiping can be switched off: while active is false both touch hooks return
 * false, so the pager neither intercepts nor handles drags, and taps still reach child views.
 */
package com.calberio.sdk.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Custom [ViewPager] for CalberioSdk
 * Allow to disable touch interaction (paging) with the pager
 */
class BottomBarViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Starts true, so paging works until it is switched off.
     */
    var active = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (active) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (active) {
            super.onInterceptTouchEvent(event)
        } else {
            false
        }
    }


    fun setPagingActive(active: Boolean) {
        this.active = active
    }
}

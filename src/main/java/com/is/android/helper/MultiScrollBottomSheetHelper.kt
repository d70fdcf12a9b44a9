/*
 * Points the AnchorSheetBehavior of the container's bottom sheet at whichever RecyclerView is
 * being touched, so nested scrolling follows the list under the finger. Attach onItemTouchListener
 * to each list, and use resetTouchListeners to clear the reference.
 */
package com.`is`.android.helper

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.views.base.behaviour.AnchorSheetBehavior

class MultiScrollBottomSheetHelper(private val container: ViewGroup) {

	private fun setScrollable(bottomSheet: View, recyclerView: RecyclerView) {
		val lp = bottomSheet.layoutParams
		if (lp is CoordinatorLayout.LayoutParams) {
			(lp.behavior as? AnchorSheetBehavior<*>)?.setNestedScrollingChildRef(recyclerView)
		}
	}

	fun resetTouchListeners(bottomSheet: View?) {
		val lp = bottomSheet?.layoutParams
		if (lp is CoordinatorLayout.LayoutParams) {
			(lp.behavior as? AnchorSheetBehavior<*>)?.resetNestedScrollingChildRef()
		}
	}

	var onItemTouchListener: RecyclerView.OnItemTouchListener = object : RecyclerView.OnItemTouchListener {
		override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
			// Returning false never intercepts, so the list still handles its own touches. Nothing
			// happens unless the container has CoordinatorLayout params with an
			// AnchorSheetBehavior.
			setScrollable(container, rv)
			return false
		}

		override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
		}

		override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
		}
	}
}

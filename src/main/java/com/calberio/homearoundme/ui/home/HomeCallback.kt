/*
 * Drives the home screen's look from a bottom sheet's drag position. onSlide compares each offset
 * with the previous one to get the drag direction and skips repeated offsets. Above half-open, it
 * grows the list's top padding. Two boolean latches make the card corners, indicator, search bar
 * and status bar transition change only once per threshold crossing. bottomSheetInitFromResume
 * forces the expanded styling. onStateChanged scrolls the list back to its first item when the
 * sheet reaches the anchor state.
 */
package com.calberio.homearoundme.ui.home

import android.view.View
import com.google.android.material.card.MaterialCardView
import com.`is`.android.sharedextensions.invisible
import com.`is`.android.sharedextensions.visible
import com.`is`.android.views.base.behaviour.AnchorMaterialBottomSheetBehavior
import android.graphics.drawable.TransitionDrawable

class HomeCallback(internal val homeFragment: HomeFragment) :
    AnchorMaterialBottomSheetBehavior.BottomSheetCallback() {

    /**
     * Stays null until the first onSlide call, which only records the offset, so direction and
     * padding are first updated on the second distinct offset.
     */
    private var lastSlideOffset: Float? = null
    private var scrollDirection = 0
    private var sheetCanBeExpanded = false
    private var cardCornered = false
    /**
     * Computed once, on first use inside onSlide.
     */
    private val topPadding: Int by lazy {
        calculateTopPadding(
            this
        )
    }
    /**
     * Direction values: TOP means the offset grew, BOTTOM means it shrank.
     */
    private val TOP = 1
    private val BOTTOM = -1

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == AnchorMaterialBottomSheetBehavior.STATE_ANCHOR) {
            homeFragment.homeRecyclerView?.scrollToPosition(0)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

        if (lastSlideOffset == null) {
            lastSlideOffset = slideOffset
        } else if (lastSlideOffset == slideOffset) {
            return
        } else {
            scrollDirection = when {
                slideOffset > (lastSlideOffset ?: 0f) -> TOP
                slideOffset < (lastSlideOffset ?: 0f) -> BOTTOM
                else -> scrollDirection
            }
            lastSlideOffset = slideOffset

            // Padding rises linearly from topPaddingDefault at 0.5 to topPaddingDefault plus
            // topPadding plus defaultRecyclerPadding at 1. For example, offset 0.75, topPadding
            // 40, defaultRecyclerPadding 16 and topPaddingDefault 8 give 0.5 * 56 + 8 = 36.
            if (slideOffset > 0.5) {
                val listTopPadding =
                    ((((slideOffset - 0.5) * 2) * (topPadding + homeFragment.defaultRecyclerPadding)) + homeFragment.topPaddingDefault).toInt()

                homeFragment.homeRecyclerView?.setPadding(
                    homeFragment.defaultRecyclerPadding,
                    listTopPadding,
                    homeFragment.defaultRecyclerPadding,
                    homeFragment.defaultRecyclerPadding
                )

                // While dragging upward and not yet fully open, the list is kept pinned at its
                // first item.
                if (slideOffset < 1 && scrollDirection == TOP) {
                    homeFragment.homeRecyclerView?.scrollToPosition(0)
                }
            }
        }
        if (bottomSheet.top > homeFragment.bottomSheetOffset && homeFragment.viewModel.currentMode == HomeViewModel.HomeMode.START)
            homeFragment.setMapPadding(homeFragment.binding.homeBottomSheet, false)

        if (slideOffset < 0.85) {
            homeFragment.bottomSheetInitFromResume = false
        }

        // cardCornered makes each branch run once per crossing of 0.6. The resume flag forces the
        // flat, expanded look whatever the offset.
        if ((slideOffset >= 0.6 && cardCornered) || homeFragment.bottomSheetInitFromResume) {
            cardCornered = false
            homeFragment.setRadius(bottomSheet as MaterialCardView, false)
            homeFragment.binding.homeIndicator.invisible(true)
            homeFragment.expand(homeFragment.searchBinding)
        } else if (slideOffset < 0.6 && !cardCornered) {
            cardCornered = true
            homeFragment.setRadius(bottomSheet as MaterialCardView, true)
            homeFragment.binding.homeIndicator.visible(true)
            homeFragment.retractInHomeMode(homeFragment.searchBinding)
        }

        // Between 0.75 and 0.85 neither branch runs, so small drags there don't flip the colors
        // back and forth. The resume flag is consumed here.
        if ((slideOffset >= 0.85 && sheetCanBeExpanded) || homeFragment.bottomSheetInitFromResume) {
            homeFragment.bottomSheetInitFromResume = false
            sheetCanBeExpanded = false
            homeFragment.setSearchBarStateBackgroundColors(true)
            (homeFragment.binding.statusBarBackground.background as? TransitionDrawable)?.startTransition(
                150
            )
        } else if (slideOffset < 0.75 && !sheetCanBeExpanded) {
            sheetCanBeExpanded = true
            homeFragment.setSearchBarStateBackgroundColors(false)
            (homeFragment.binding.statusBarBackground.background as? TransitionDrawable)?.reverseTransition(
                150
            )
        }
    }
}

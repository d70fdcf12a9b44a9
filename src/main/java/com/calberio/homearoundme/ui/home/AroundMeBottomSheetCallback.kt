/*
 * Reacts to the around-me bottom sheet's state and slide changes by driving the home fragment's
 * list, map padding, card corners, indicator arrow and search bar. onSlide remembers the previous
 * offset to tell the direction, then runs its threshold checks in a fixed order: list padding
 * above 0.5, then map padding, then corners and arrow around 0.6, and last the search bar, which
 * expands at 0.85 and retracts below 0.75. The cardCornered and sheetCanBeExpanded flags make each
 * toggle fire once per crossing rather than on every slide event.
 */
package com.calberio.homearoundme.ui.home

import android.graphics.drawable.TransitionDrawable
import android.view.View
import com.google.android.material.card.MaterialCardView
import com.`is`.android.sharedextensions.invisible
import com.`is`.android.sharedextensions.visible
import com.`is`.android.views.base.behaviour.AnchorMaterialBottomSheetBehavior

internal class AroundMeBottomSheetCallback(
    private val homeFragment: HomeFragment
) : AnchorMaterialBottomSheetBehavior.BottomSheetCallback() {
    /**
     * Values stored in scrollDirection, which stays 0 until the offset first changes.
     */
    private val TOP = 1
    private val BOTTOM = -1

    private var lastSlideOffset: Float? = null
    private var scrollDirection = 0
    private var sheetCanBeExpanded = false
    private var cardCornered = false

    /**
     * Read once, on first use, so a later change in the search view's height is not picked up.
     */
    private val topPadding by lazy { homeFragment.binding.searchView.searchRootView.height }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // The anchor state is passed straight through from the behaviour; the list returns to its first
        // item on it.
        if (newState == AnchorMaterialBottomSheetBehavior.STATE_ANCHOR) {
            homeFragment.aroundMeRecyclerView?.smoothScrollToPosition(0)
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val lastSliderOffsetValue = lastSlideOffset
        // The first event only records the offset; the padding logic is skipped, but the checks
        // below still run.
        if (lastSliderOffsetValue == null) {
            lastSlideOffset = slideOffset // init value
        } else if (lastSliderOffsetValue == slideOffset) {
            //when sliding sometimes the view does not move we should get out of this call in that case
            return
        } else {
            when {
                slideOffset > (lastSlideOffset ?: 0F) -> scrollDirection = TOP
                slideOffset < (lastSlideOffset ?: 0F) -> scrollDirection = BOTTOM
            }
            lastSlideOffset = slideOffset
            if (
                slideOffset > 0.5
            ) {
                // Maps offsets 0.5..1 onto 0..1: at 0.75 the factor is 0.5, giving half the search
                // view's height as top padding.
                val displayPaddingValue = (slideOffset.toDouble() - 0.5) * 2

                homeFragment.aroundMeRecyclerView?.setPadding(
                    /* left = */ 0,
                    /* top = */ (topPadding * displayPaddingValue).toInt(),
                    /* right = */ 0,
                    /* bottom = */ homeFragment.defaultRecyclerPadding
                )

                if (slideOffset < 1 && scrollDirection == TOP) {
                    // init scroll from the previous position to the most top position
                    homeFragment.aroundMeRecyclerView?.scrollToPosition(0)
                }
            }
        }
        // The map padding follows the sheet only in around-me mode while its top is below
        // bottomSheetOffset.
        if (
            bottomSheet.top > homeFragment.bottomSheetOffset &&
            homeFragment.viewModel.currentMode == HomeViewModel.HomeMode.AROUND_ME
        ) {
            homeFragment.setMapPadding(homeFragment.binding.aroundMeBottomSheet, !homeFragment.bottomSheetModeChanging)
        }

        if (slideOffset < 0.85) {
            // below the expand threshold, a pending expansion from resume is dropped
            homeFragment.bottomSheetInitFromResume = false
        }

        // && binds tighter than ||, so the resume flag alone squares the corners; because it was
        // cleared above for offsets under 0.85, that only happens at 0.85 or more.
        if (
            slideOffset >= 0.6 && cardCornered || homeFragment.bottomSheetInitFromResume
        ) {
            cardCornered = false
            homeFragment.setRadius(bottomSheet as MaterialCardView, false)

            homeFragment.binding.aroundMeIndicator.invisible(true) // hide arrow
        } else if (slideOffset < 0.6 && !cardCornered) {
            cardCornered = true
            homeFragment.setRadius(bottomSheet as MaterialCardView, true)

            homeFragment.binding.aroundMeIndicator.visible(true)
            // show arrow
        }

        // Expand at 0.85 or more, retract below 0.75, and keep the current state in between:
        // sliding up from 0.7 to 0.8 changes nothing, 0.9 expands, and only dropping under 0.75
        // retracts again.
        if (
            slideOffset >= 0.85 && sheetCanBeExpanded || homeFragment.bottomSheetInitFromResume
        ) {
            homeFragment.bottomSheetInitFromResume = false
            sheetCanBeExpanded = false
            homeFragment.expand(homeFragment.searchBinding)
            homeFragment.setSearchBarStateBackgroundColors(true)
            (homeFragment.binding.statusBarBackground.background as? TransitionDrawable)?.startTransition(150)
        } else if (slideOffset < 0.75 && !sheetCanBeExpanded) {
            sheetCanBeExpanded = true
            homeFragment.retractInAroundMeMode(homeFragment.searchBinding)
            homeFragment.setSearchBarStateBackgroundColors(false)
            (homeFragment.binding.statusBarBackground.background as? TransitionDrawable)?.reverseTransition(150)
        }
    }
}

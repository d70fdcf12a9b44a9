/*
 * Inflates the recent item layout without attaching it, so the parent only supplies layout params.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetRecentBinding

object RecentDelegateInflater : (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetRecentBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup) =
        ItemHomeBottomSheetRecentBinding.inflate(inflater, parent, false)
}

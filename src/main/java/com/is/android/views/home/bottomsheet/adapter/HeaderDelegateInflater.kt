/*
 * Inflates the header item layout into a new binding. Passing false means the parent only supplies
 * layout params, so the caller must attach the view itself.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetHeaderBinding

object HeaderDelegateInflater : (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetHeaderBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup) =
        ItemHomeBottomSheetHeaderBinding.inflate(inflater, parent, false)
}

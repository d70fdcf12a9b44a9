/*
 * Inflates the journey item layout into a new binding. The view is not attached to the parent
 * here, so the caller adds it.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetJourneyBinding

object JourneyDelegateInflater : (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetJourneyBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup) =
        ItemHomeBottomSheetJourneyBinding.inflate(inflater, parent, false)
}

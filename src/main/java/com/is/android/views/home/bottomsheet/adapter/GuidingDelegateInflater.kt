/*
 * Inflates the guiding roadmap row binding, passing the parent for layout params but false, so the
 * view is not attached.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetGuidingRoadmapBinding

internal val GuidingDelegateInflater: (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetGuidingRoadmapBinding = { inflater, parent ->
    ItemHomeBottomSheetGuidingRoadmapBinding.inflate(inflater, parent, false)
}

/*
 * Inflates the disruption row binding. Passing false leaves the view unattached, while the parent
 * still supplies its layout params.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetDisruptionsBinding

internal val DisruptionDelegateInflater: (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetDisruptionsBinding = { inflater, parent ->
    ItemHomeBottomSheetDisruptionsBinding.inflate(inflater, parent, false)
}

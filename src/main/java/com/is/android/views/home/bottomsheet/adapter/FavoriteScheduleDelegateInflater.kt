/*
 * Inflates the favourite-schedule row binding from the given inflater, using the parent only for
 * layout params and leaving it unattached.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteScheduleBinding

internal val FavoriteScheduleDelegateInflater: (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetFavoriteScheduleBinding = { inflater, parent ->
    ItemHomeBottomSheetFavoriteScheduleBinding.inflate(inflater, parent, false)
}

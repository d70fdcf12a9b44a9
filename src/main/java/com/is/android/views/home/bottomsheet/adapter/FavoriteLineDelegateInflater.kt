/*
 * Inflates the favourite-line row binding with the parent for layout params, leaving it unattached
 * because attachToRoot is false.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteLineBinding

internal val FavoriteLineDelegateInflater: (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetFavoriteLineBinding = { inflater, parent ->
    ItemHomeBottomSheetFavoriteLineBinding.inflate(inflater, parent, false)
}

/*
 * Inflates the favourite row binding with the parent for layout params, but unattached because of
 * the false flag.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteBinding

internal val FavoriteDelegateInflater: (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetFavoriteBinding = { inflater, parent ->
    ItemHomeBottomSheetFavoriteBinding.inflate(inflater, parent, false)
}

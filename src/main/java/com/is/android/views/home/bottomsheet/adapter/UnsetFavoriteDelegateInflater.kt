/*
 * Inflates the unset-favorite item layout into a new binding. The view is not attached to the
 * parent, so the caller must add it.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.`is`.android.databinding.ItemHomeBottomSheetUnsetFavoriteBinding

object UnsetFavoriteDelegateInflater : (LayoutInflater, ViewGroup) -> ItemHomeBottomSheetUnsetFavoriteBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup) =
        ItemHomeBottomSheetUnsetFavoriteBinding.inflate(inflater, parent, false)
}

/*
 * Shows AroundMeItem.Category.Mode entries as buttons through a ListAdapter whose diffing matches
 * buttons by type and compares them with equals. Each holder gets its click listener once, at
 * creation. The listener reads the mode from the binding at tap time, so a recycled holder reports
 * the mode it now shows, not the one it was created for.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCategoryModeBinding

/**
 * The horizontal row of category buttons at the top of the around-me list.
 */
internal object Category {

    /**
     * One button per category mode; a tap reports the mode's type.
     */
    class Adapter(
        private val inflater: LayoutInflater,
        private val onCategoryClicked: (AroundMeItem.Category.Type) -> Unit
    ) : ListAdapter<AroundMeItem.Category.Mode, ViewHolder>(ModeDiff) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder = ViewHolder(AroundMeBottomSheetItemCategoryModeBinding.inflate(inflater, parent, false))
            holder.binding.aroundmeModeFab.setOnClickListener {
                // Before a holder's first bind, data is null and the tap is ignored.
                holder.binding.data?.let { mode -> onCategoryClicked(mode.type) }
            }
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.data = getItem(position)
            // Applies the new mode at once instead of on the next frame, so the button has its
            // content when the list measures and lays it out.
            holder.binding.executePendingBindings()
        }
    }

    class ViewHolder(val binding: AroundMeBottomSheetItemCategoryModeBinding) : RecyclerView.ViewHolder(binding.root)

    private object ModeDiff : DiffUtil.ItemCallback<AroundMeItem.Category.Mode>() {
        /**
         * Same type means same button, so a change to another property redraws that button instead
         * of removing and inserting it.
         */
        override fun areItemsTheSame(oldItem: AroundMeItem.Category.Mode, newItem: AroundMeItem.Category.Mode) =
            oldItem.type == newItem.type

        override fun areContentsTheSame(oldItem: AroundMeItem.Category.Mode, newItem: AroundMeItem.Category.Mode) =
            oldItem == newItem
    }
}

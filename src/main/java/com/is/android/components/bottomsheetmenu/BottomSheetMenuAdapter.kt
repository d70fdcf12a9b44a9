/*
 * RecyclerView adapter that shows a list of menu items and hands the shared view model to every
 * holder it creates.
 */
package com.`is`.android.components.bottomsheetmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.databinding.BottomSheetMenuItemBinding

class BottomSheetMenuAdapter(private val viewModel: BottomSheetMenuViewModel) : RecyclerView.Adapter<BottomSheetMenuViewHolder>() {

    var items: MutableList<BottomSheetMenuItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BottomSheetMenuViewHolder(viewModel, BottomSheetMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BottomSheetMenuViewHolder, position: Int) {
        // getOrNull leaves the holder unbound if the position is outside the list.
        items.getOrNull(position)?.let(holder::bind)
    }

    override fun getItemCount() = items.size

    /**
     * Copies the given items into its own list, then redraws every row.
     */
    fun update(newItems: List<BottomSheetMenuItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}

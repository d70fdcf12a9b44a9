package com.`is`.android.components.bottomsheetmenu

import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.databinding.BottomSheetMenuItemBinding

/**
 * A row of the bottom sheet menu, drawn by data binding from its item; a tap goes to the view
 * model.
 */
class BottomSheetMenuViewHolder(
    private val viewModel: BottomSheetMenuViewModel,
    private val binding: BottomSheetMenuItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: BottomSheetMenuItem) {
        binding.item = item
        binding.viewModel = viewModel
        // Applies the bindings now rather than on the next frame, so a recycled row never shows
        // the previous item, even briefly.
        binding.executePendingBindings()
    }
}

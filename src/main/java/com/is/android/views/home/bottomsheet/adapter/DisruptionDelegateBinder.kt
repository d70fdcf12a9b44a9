/*
 * Binds a disruption item to its row through setData, then gives the row top and bottom margins of
 * dp2px(8); the cast requires the root to carry RecyclerView layout params.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.databinding.ItemHomeBottomSheetDisruptionsBinding
import com.`is`.android.sharedextensions.dp2px

internal val DisruptionDelegateBinder: (HomeItem.Disruption, ItemHomeBottomSheetDisruptionsBinding, List<Any>) -> Unit = { item, binding, _ ->
    binding.setData(item)

    val context = binding.root.context
    val margin = context.dp2px(8)
    binding.root.layoutParams.let {
        (it as RecyclerView.LayoutParams).setMargins(0, margin, 0, margin)
    }
}

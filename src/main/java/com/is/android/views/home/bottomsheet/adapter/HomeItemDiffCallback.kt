/*
 * DiffUtil callback that lets each HomeItem decide its own identity and content equality; contents
 * are compared only for items reported as the same.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import androidx.recyclerview.widget.DiffUtil

internal object HomeItemDiffCallback : DiffUtil.ItemCallback<HomeItem>() {
    override fun areItemsTheSame(oldItem: HomeItem, newItem: HomeItem): Boolean =
        oldItem.isTheSameAs(newItem)

    override fun areContentsTheSame(oldItem: HomeItem, newItem: HomeItem): Boolean =
        oldItem.hasTheSameContentAs(newItem)

}

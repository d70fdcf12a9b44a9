/*
 * DiffUtil callback for AroundMeItem lists that hands each of its three checks to the item itself.
 * DiffUtil compares content only for items judged the same, and asks for a payload only when that
 * content differs.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calberio.homearoundme.data.proximity.model.AroundMeItem

/**
 * Compares around-me rows through the items' own identity, content and payload rules.
 */
object AroundMeDiffCallback : DiffUtil.ItemCallback<AroundMeItem>() {
    override fun areItemsTheSame(oldItem: AroundMeItem, newItem: AroundMeItem): Boolean =
        oldItem.isTheSameAs(newItem)

    override fun areContentsTheSame(oldItem: AroundMeItem, newItem: AroundMeItem): Boolean =
        oldItem.hasTheSameContentAs(newItem)

    override fun getChangePayload(oldItem: AroundMeItem, newItem: AroundMeItem): Any? =
        oldItem.getChangePayloadFor(newItem)
}

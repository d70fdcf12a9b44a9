/*
 * Turns NextDepartureDirectionTimeAdapterItem entries of a mixed NextDepartureAdapterInterface
 * list into RecyclerView rows. The type check claims the matching items, creation builds a holder
 * wired to the shared interaction, and binding hands the item to that holder.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureDirectionTimeAdapterDelegate(private val interaction: NextDepartureDirectionTimeItemInteraction) :
    AbsListItemAdapterDelegate<NextDepartureDirectionTimeAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectionTimeHolder>() {

    override fun isForViewType(
        item: NextDepartureAdapterInterface,
        items: MutableList<NextDepartureAdapterInterface>,
        position: Int
    ): Boolean {
        // Only instances of this item class, or its subclasses, are claimed; the list and position
        // are not consulted.
        return item is NextDepartureDirectionTimeAdapterItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureDirectionTimeHolder {
        return NextDepartureDirectionTimeHolder(LayoutInflater.from(parent.context), parent, interaction)
    }

    override fun onBindViewHolder(
        item: NextDepartureDirectionTimeAdapterItem,
        viewHolder: NextDepartureDirectionTimeHolder,
        list: MutableList<Any>
    ) {
        // Payloads in list are ignored, so every rebind redraws the whole row.
        viewHolder.bindView(item)
    }
}

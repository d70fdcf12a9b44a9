/*
 * Adapter delegate that claims NextDepartureDirectAdapterItem entries in the next-departures list
 * and inflates a NextDepartureDirectHolder for them. It binds each item through the holder's
 * bindView. Payloads are ignored, so every bind redraws the whole row.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureDirectAdapterDelegate(
) : AbsListItemAdapterDelegate<NextDepartureDirectAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectHolder>() {

    /**
     * Only the item's runtime type decides the match. The list and position are not used.
     */
    override fun isForViewType(item: NextDepartureAdapterInterface, items: MutableList<NextDepartureAdapterInterface>, position: Int): Boolean {
        return item is NextDepartureDirectAdapterItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureDirectHolder {
        val inflater = LayoutInflater.from(parent.context)
        return NextDepartureDirectHolder(inflater, parent)
    }

    override fun onBindViewHolder(item: NextDepartureDirectAdapterItem, viewHolder: NextDepartureDirectHolder, payloads: MutableList<Any>) {
        viewHolder.bindView(item)
    }
}

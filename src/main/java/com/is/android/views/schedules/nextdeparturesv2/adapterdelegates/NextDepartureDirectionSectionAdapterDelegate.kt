/*
 * Adapter delegate for direction section headers. It matches
 * NextDepartureDirectionSectionAdapterItem entries and inflates
 * next_departures_direction_section_item for them. It hands every holder the same interaction
 * callback and hideLineIcon flag given to the constructor, then binds each item through the
 * holder's bind.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.R
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureDirectionSectionAdapterDelegate(
        private val interaction: NextDepartureDirectionSectionInteraction,
        private val hideLineIcon: Boolean
) : AbsListItemAdapterDelegate<NextDepartureDirectionSectionAdapterItem, NextDepartureAdapterInterface, NextDepartureDirectionHolder>() {

    override fun isForViewType(item: NextDepartureAdapterInterface, items: MutableList<NextDepartureAdapterInterface>, position: Int): Boolean {
        return item is NextDepartureDirectionSectionAdapterItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): NextDepartureDirectionHolder {

        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.next_departures_direction_section_item, parent, false)

        // Every holder from this delegate shares one interaction and one hideLineIcon value, so
        // icon hiding applies to the whole list.
        return NextDepartureDirectionHolder(view, hideLineIcon, interaction)
    }

    override fun onBindViewHolder(item: NextDepartureDirectionSectionAdapterItem, viewHolder: NextDepartureDirectionHolder, payloads: MutableList<Any>) {
        viewHolder.bind(item)
    }
}

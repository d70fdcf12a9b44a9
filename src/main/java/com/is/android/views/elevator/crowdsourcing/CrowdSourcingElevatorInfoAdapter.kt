/*
 * Adapter for the crowdsourced elevator list that hands each item to one of three delegates
 * registered with the library's delegates manager: header, elevator row and footer. Only the
 * elevator-row delegate gets onReportListener, so report taps reach the caller from rows alone.
 */
package com.`is`.android.views.elevator.crowdsourcing

import android.app.Activity

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.views.elevator.crowdsourcing.delegate.CrowdSourcingElevatorAdapterDelegate
import com.`is`.android.views.elevator.crowdsourcing.delegate.CrowdSourcingElevatorFooterAdapterDelegate
import com.`is`.android.views.elevator.crowdsourcing.delegate.CrowdSourcingElevatorHeaderAdapterDelegate
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItem
import com.`is`.android.views.elevator.crowdsourcing.model.CrowdSourcingElevatorAdapterItemInterface

internal class CrowdSourcingElevatorInfoAdapter(activity: Activity
                                       , items: List<CrowdSourcingElevatorAdapterItemInterface>
                                       , onReportListener: (CrowdSourcingElevatorAdapterItem) -> Unit
                                       )
    : ListDelegationAdapter<List<CrowdSourcingElevatorAdapterItemInterface>>() {

    init {
        delegatesManager
            .addDelegate(CrowdSourcingElevatorHeaderAdapterDelegate(activity))
            .addDelegate(CrowdSourcingElevatorAdapterDelegate(activity, onReportListener))
            .addDelegate(CrowdSourcingElevatorFooterAdapterDelegate(activity))
        // Runs after every delegate is registered, so each item in the initial list can be matched
        // to a delegate when the list is bound.
        setItems(items)
    }
}

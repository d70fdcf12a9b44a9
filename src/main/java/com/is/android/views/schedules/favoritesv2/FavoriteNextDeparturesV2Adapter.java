/*
 * Wraps a delegates manager the caller already built into a list adapter over favourite schedules
 * with their next departures; each row is drawn by the delegate that accepts it.
 */
package com.is.android.views.schedules.favoritesv2;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

/**
 * Favourite next departures list; each row is drawn by the delegates manager.
 */
class FavoriteNextDeparturesV2Adapter extends ListDelegationAdapter<List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures>> {

    FavoriteNextDeparturesV2Adapter(AdapterDelegatesManager<List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures>> delegatesManager,
                                    List<FavoriteNextDeparturesV2FragmentViewModel.FavoriteScheduleWithNextDepartures> items) {
        super(delegatesManager);
        // The initial list is set right after super; a later change of the rows has to go through
        // setItems again.
        this.setItems(items);
    }
}

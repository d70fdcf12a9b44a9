/*
 * Holds the favorite journeys list and hands view creation and binding to the delegates in the
 * given manager.
 */
package com.is.android.views.favorites.favoritetrips;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.domain.favorites.journey.FavoriteJourney;

import java.util.List;

public class FavoriteJourneyAdapter extends ListDelegationAdapter<List<FavoriteJourney>> {


    public FavoriteJourneyAdapter(Activity activity, AdapterDelegatesManager<List<FavoriteJourney>> delegateManager, List<FavoriteJourney> favoriteJourneys) {
        super(delegateManager);
        setItems(favoriteJourneys);
    }

    /**
     * Returns null instead of throwing when the list is unset or pos is out of range, such as -1
     * or size().
     */
    public FavoriteJourney getItem(int pos) {
        if (items == null || pos < 0 || pos >= items.size())
            return null;
        return items.get(pos);
    }
}

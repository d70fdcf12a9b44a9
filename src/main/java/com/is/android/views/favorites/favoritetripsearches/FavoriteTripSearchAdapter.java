/*
 * Keeps the favourite trip searches as the list that a delegate manager renders as RecyclerView
 * rows, and hands back the item at a row position.
 */
package com.is.android.views.favorites.favoritetripsearches;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;

import java.util.List;

public class FavoriteTripSearchAdapter extends ListDelegationAdapter<List<IFavoriteSearch>> {
    FavoriteTripSearchAdapter(Activity activity, AdapterDelegatesManager<List<IFavoriteSearch>> manager, List<IFavoriteSearch> items) {
        super(manager);
        setItems(items);
    }

    /**
     * Returns null rather than throwing when no list is set or the position is out of range, such
     * as -1 or items.size(), so click handlers can stop on a stale position.
     */
    public IFavoriteSearch getItem(int position){
        if(items == null){
            return null;
        }
        if(position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }
}

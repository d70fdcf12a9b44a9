/*
 * Holds favorite lines for a delegation adapter, adding position lookup with bounds checks and
 * removal of a line by id.
 */
package com.is.android.views.favorites.favoritelines;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;

import java.util.List;

class FavoriteLinesAdapter extends ListDelegationAdapter<List<IFavoriteLine>> {

    FavoriteLinesAdapter(AdapterDelegatesManager<List<IFavoriteLine>> delegatesManager, List<IFavoriteLine> lines) {
        super(delegatesManager);
        this.setItems(lines);
    }

    public IFavoriteLine getItem(int position) {
        // Out-of-range positions or an unset list return null instead of throwing.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public boolean removeItem(@NonNull IFavoriteLine item) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                // Matches by getId(), not by equality, and removes only the first match;
                // notifyItemRemoved(i) then animates just that row away.
                if (items.get(i).getId().equals(item.getId())) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    return true;
                }
            }
        }
        return false;
    }
}

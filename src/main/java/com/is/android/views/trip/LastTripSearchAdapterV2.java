/*
 * Feeds the mixed title and trip rows to a RecyclerView, leaving view creation and binding to the
 * delegates registered in the given manager. On top of that it derives an item id from each row's
 * type and content, lets rows be dismissed through the DismissableAdapter calls, and offers a
 * bounds-checked getItem that the dismissal path relies on. Dismissal first checks
 * canDismissItemAtPos, then drops the row from the shared list and notifies, then deletes the
 * matching favorite or history entry.
 */
package com.is.android.views.trip;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.Contents;
import com.is.android.domain.favorites.search.FavoriteTripSearchManager;
import com.is.android.domain.trip.TripParameter;
import com.is.android.views.trip.search.DismissableAdapter;

import java.util.List;

import timber.log.Timber;

public class LastTripSearchAdapterV2 extends ListDelegationAdapter<List<LastTripSearchAdapterItem>> implements DismissableAdapter {
    public LastTripSearchAdapterV2(@NonNull AdapterDelegatesManager<List<LastTripSearchAdapterItem>> delegatesManager) {
        super(delegatesManager);
        init();
    }

    public LastTripSearchAdapterV2(@NonNull AdapterDelegatesManager<List<LastTripSearchAdapterItem>> delegatesManager, @Nullable List<LastTripSearchAdapterItem> items) {
        super(delegatesManager);
        init();
        setItems(items);
    }

    private void init() {
    }

    /**
     * Builds the id by adding the row type to a per-type value. A title named "Recent" (six
     * characters) gives 1 + 100 + 6 = 107, a history trip gives its parameter's database id plus
     * 2, and a favorite gives its parameter's hash code plus 3. Rows without data fall back to the
     * fixed offsets 100, 200 and 300.
     */
    @Override
    public long getItemId(int position) {
        if (this.items != null) {
            LastTripSearchAdapterItem lastTripSearchAdapterItem = this.items.get(position);
            if (lastTripSearchAdapterItem != null) {
                int type = lastTripSearchAdapterItem.getType();

                switch (type) {
                    case LastTripSearchAdapterItem.TYPE_TITLE:
                        if (lastTripSearchAdapterItem.getSectionTitle() != null) {
                            return type + 100 + lastTripSearchAdapterItem.getSectionTitle().length();
                        } else {
                            return type + 100;
                        }
                    case LastTripSearchAdapterItem.TYPE_LAST_TRIP:
                        TripParameter parameter = lastTripSearchAdapterItem.getParameter();
                        if (parameter == null) {
                            return type + 200;
                        } else {
                            return type + parameter.getIdDatabase();
                        }
                    case LastTripSearchAdapterItem.TYPE_FAV_TRIP:
                        TripParameter parameterFav = lastTripSearchAdapterItem.getParameter();
                        if (parameterFav == null) {
                            return type + 300;
                        } else {
                            return type + parameterFav.hashCode();
                        }
                    default:
                        return type;
                }
            }
        }
        // Reached only when the list is null or the row at this position is null.
        Timber.w("getItemId returned 0 for position " + position );

        return 0;
    }

    @Override
    public boolean canDismissItemAtPos(int position) {
        // getItem yields null for out-of-range positions, so an invalid position is never
        // dismissable.
        final LastTripSearchAdapterItem item = getItem(position);
        return item != null && item.getType() != LastTripSearchAdapterItem.TYPE_TITLE && item.getParameter() != null;
    }

    @Override
    public void dismissHistoryItem(Context context, int keptPosition) {
        if (!canDismissItemAtPos(keptPosition)) {
            return;
        }

        final LastTripSearchAdapterItem item = getItem(keptPosition);
        final TripParameter parameter = item.getParameter();
        if (parameter == null) {
            return;
        }
        // The row is removed from the list before notifyItemRemoved, so the adapter's count
        // already matches the notification.
        this.items.remove(item);
        notifyItemRemoved(keptPosition);

        // Only the persistent store matching the row type is touched: favorites are removed by
        // local id, and history entries by database id.
        if (item.getType() == LastTripSearchAdapterItem.TYPE_FAV_TRIP) { // favorite trip search
            String localId = parameter.getLocalId();
            FavoriteTripSearchManager.getInstance().remove(localId);
        } else if (item.getType() == LastTripSearchAdapterItem.TYPE_LAST_TRIP) {
            Contents.get().getLastTripSearchManager().deleteTripSearch(context, parameter.getIdDatabase());
        }
    }

    public LastTripSearchAdapterItem getItem(int position) {
        int count = (items == null ? 0 : items.size());
        if (position < 0 || position >= count) {
            return null;
        }

        return items.get(position);
    }
}

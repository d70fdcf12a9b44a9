/*
 * Turns each favourite trip search into a list row showing its origin, an optional via stop and
 * its destination, and attaches the click listeners that the caller supplies to the row and its
 * menu button. The delegate claims every position, so it is the only row type in the list.
 * onCreateViewHolder inflates the row layout. onBindViewHolder passes a search with both ends set
 * to the holder's bindView, which turns each place into a POI to get its label.
 */
package com.is.android.views.favorites.favoritetripsearches;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.poi.POI;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;

import java.util.List;

public class FavoriteTripSearchAdapterDelegate extends AdapterDelegate<List<IFavoriteSearch>>{

    /**
     * The two listeners are shared by every row. They receive only the clicked view, so the
     * receiver has to work out the row position itself.
     */
    private LayoutInflater inflater;
    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onItemMenuClickListener;

    public FavoriteTripSearchAdapterDelegate(Activity activity, View.OnClickListener onItemClickListener,
                                             View.OnClickListener onItemMenuClickListener) {
        this.inflater = activity.getLayoutInflater();
        this.onItemClickListener = onItemClickListener;
        this.onItemMenuClickListener = onItemMenuClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so that the row's layout params are resolved against it.
        return new FavoriteTripSearchHolder(inflater.inflate(R.layout.favorites_trip_search_item_trip_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<IFavoriteSearch> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        FavoriteTripSearchHolder favoriteTripSearchHolder = (FavoriteTripSearchHolder) holder;
        IFavoriteSearch item = items.get(position);
        // bindView builds labels from getFrom and getTo, so a search missing either end is not
        // bound.
        if (item == null || item.getFrom() == null || item.getTo() == null) {
            return;
        }
        favoriteTripSearchHolder.bindView(item, onItemClickListener, onItemMenuClickListener);
    }

    @Override
    public boolean isForViewType(@NonNull List<IFavoriteSearch> items, int position) {
        // Returning true for every position makes this the delegate the manager picks for any
        // item.
        return true;
    }
    public static class FavoriteTripSearchHolder extends RecyclerView.ViewHolder {
        TextView favoriteFrom;
        TextView favoriteVia;
        TextView favoriteTo;
        View menuView;

        public FavoriteTripSearchHolder(View itemView) {
            super(itemView);
            menuView = itemView.findViewById(R.id.menu);
            favoriteFrom = itemView.findViewById(R.id.favorite_from);
            favoriteVia = itemView.findViewById(R.id.favorite_via);
            favoriteTo = itemView.findViewById(R.id.favorite_to);
        }

        public void bindView(IFavoriteSearch<?> favoriteSearch, View.OnClickListener onItemClickListener, View.OnClickListener onItemMenuClickListener) {
            final Context context = itemView.getContext();
            favoriteFrom.setText(getPOILabel(context, POI.fromISPlace(favoriteSearch.getFrom())));
            final List<ISPlace> via = favoriteSearch.getVia();
            // Only the first via place is shown: with two via stops, only via.get(0) gets a label.
            // The view is hidden again when the list is empty because recycled holders may still
            // show a via stop from an earlier row.
            if(!via.isEmpty()) {
                favoriteVia.setVisibility(View.VISIBLE);
                favoriteVia.setText(getPOILabel(context, POI.fromISPlace(via.get(0))));
            }
            else {
                favoriteVia.setVisibility(View.GONE);
            }
            favoriteTo.setText(getPOILabel(context, POI.fromISPlace(favoriteSearch.getTo())));
            itemView.setOnClickListener(onItemClickListener);
            menuView.setOnClickListener(onItemMenuClickListener);
        }
        /**
         * Returns null when no POI could be made, the fixed my-position string for a MY_POSITION
         * POI, and otherwise the name and city from the POI's data.
         */
        private static String getPOILabel(Context context, POI poi) {
            if(poi == null){
                return null;
            }
            // mode 12 is labelled as the user's own position
            if(poi.getMode() == POI.POIMode.MY_POSITION){
                return context.getString(R.string.mypos);
            }
            return poi.getData().getNameAndCity();
        }

    }
}

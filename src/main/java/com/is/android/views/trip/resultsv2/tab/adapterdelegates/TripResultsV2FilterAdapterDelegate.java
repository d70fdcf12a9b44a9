/*
 * Shows a filter row for items whose type code is 11. Nothing from the item is bound; each bind
 * only attaches the listener given to the constructor, and only when that listener is not null.
 * The holder stores no view references because only the row's root view is used.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

/**
 * Class displaying the filters blocks of the listing
 */
public class TripResultsV2FilterAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener listener;

    public TripResultsV2FilterAdapterDelegate(Activity activity,
                                              View.OnClickListener listener) {
        this.inflater = activity.getLayoutInflater();
        this.listener = listener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Claims a position only when its item's type code is 11; position must be a valid index
        // into items.
        return items.get(position).getTripResultV2AdapterItemType() == 11;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        // The view is inflated against the parent for layout params but not attached; RecyclerView
        // adds it itself.
        final View itemView = inflater.inflate(R.layout.filter_ridesharing_item, viewGroup, false);
        return new TripResultsV2FilterAdapterDelegate.FilterViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        // The whole row is the click target; with a null listener, no handler is set by this
        // delegate.
        if (null != listener) {
            viewHolder.itemView.setOnClickListener(listener);
        }
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

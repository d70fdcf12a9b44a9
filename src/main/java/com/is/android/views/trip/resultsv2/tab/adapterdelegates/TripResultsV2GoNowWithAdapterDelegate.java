/*
 * Renders a row holding a button, for items whose type code is 3. Each bind finds the
 * ride_now_button view inside the row and attaches the listener passed to the constructor, so
 * every such row triggers the same listener. The holder stores no view references, so the lookup
 * happens again on each bind.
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

public class TripResultsV2GoNowWithAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onGoNowListener;

    public TripResultsV2GoNowWithAdapterDelegate(Activity activity, View.OnClickListener onGoNowListener) {
        inflater = activity.getLayoutInflater();
        this.onGoNowListener = onGoNowListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Claims a position only when its item's type code is 3; position must be a valid index
        // into items.
        return items.get(position).getTripResultV2AdapterItemType() == 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.trip_results_v2_go_now_with_item, viewGroup, false);
        return new TripResultsV2GoNowWithHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {

        TripResultsV2GoNowWithHolder holder =
                (TripResultsV2GoNowWithHolder) viewHolder;
        TripResultV2AdapterItem item = items.get(position);

        // The inflated layout must contain a view with the id ride_now_button. Otherwise
        // findViewById returns null and the setOnClickListener call throws.
        holder.itemView.findViewById(R.id.ride_now_button).setOnClickListener(onGoNowListener);
    }

    /**
     * Holds only the row's root view; all lookups happen during binding.
     */
    static class TripResultsV2GoNowWithHolder extends RecyclerView.ViewHolder {

        public TripResultsV2GoNowWithHolder(View view) {
            super(view);
        }
    }
}

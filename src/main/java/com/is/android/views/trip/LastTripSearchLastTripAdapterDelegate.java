/*
 * Creates and binds the row view for history and favorite trip rows, which it claims by type in
 * isForViewType. Binding turns the parameter's start, end and optional via places into display
 * names and hands them to the view holder; a place in my-position mode gets the localized
 * my-position label. The holder looks up its text and icon views once, when it is created. The via
 * part of the layout is optional, and it is hidden when a trip has no via name.
 */
package com.is.android.views.trip;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;

import java.util.List;

/**
 * This class describes how to display a TripParameter in the search criteria selection list (last trip searches demos,
 * and favorites trip searches demo)
 */
public class LastTripSearchLastTripAdapterDelegate extends AdapterDelegate<List<LastTripSearchAdapterItem>> {
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;

    public LastTripSearchLastTripAdapterDelegate(@NonNull Activity act, View.OnClickListener onClickListener) {
        inflater = act.getLayoutInflater();
        this.onClickListener = onClickListener;
    }

    /**
     * Without a listener, bound rows get no click handler from this delegate.
     */
    public LastTripSearchLastTripAdapterDelegate(@NonNull Activity act) {
        inflater = act.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<LastTripSearchAdapterItem> items, int position) {
        int type = items.get(position).getType();
        return type == LastTripSearchAdapterItem.TYPE_LAST_TRIP || type == LastTripSearchAdapterItem.TYPE_FAV_TRIP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.trip_first_search_last_trip_search_item, parent, false);
        return new LastTripSearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull List<LastTripSearchAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        LastTripSearchViewHolder holderItem = (LastTripSearchViewHolder) holder;

        LastTripSearchAdapterItem item = items.get(position);
        TripParameter parameter = item.getParameter();
        // Rows without a parameter leave the holder's views unchanged.
        if (parameter == null) {
            return;
        }

        Context ctx = ISApp.getAppContext();
        POI from = parameter.getFrom();
        POI to = parameter.getTo();
        POI via = parameter.getVia();

        // mode 12 is the user's current position
        String fromName = from.getMode() != POI.POIMode.MY_POSITION ? from.getData().getNameAndCity() : ctx.getString(R.string.mypos);
        String toName = to.getMode() != POI.POIMode.MY_POSITION ? to.getData().getNameAndCity() : ctx.getString(R.string.mypos);
        // A via place without data counts as absent and gives null, so the holder hides the via
        // block.
        String viaName = via != null && via.getData() != null ? via.getData().getNameAndCity() : null;
        holderItem.bindView(fromName, toName, viaName);

        // The same listener is shared by every row, and it receives only the clicked view, not the
        // position or parameter.
        if (onClickListener != null) {
            holderItem.itemView.setOnClickListener(onClickListener);
        }
    }

    public static class LastTripSearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView fromIcon;
        private TextView fromName;
        private ViewGroup viaContainer;
        private TextView viaName;
        private ImageView toIcon;
        private TextView toName;

        public LastTripSearchViewHolder(View itemView) {
            super(itemView);

            ViewGroup vFrom = itemView.findViewById(R.id.from);
            fromIcon = vFrom.findViewById(R.id.img);
            fromName = vFrom.findViewById(R.id.name);
            viaContainer = itemView.findViewById(R.id.via);
            // The via container may be missing from the layout; in that case the via name view
            // stays null and bindView skips it.
            if (viaContainer != null) {
                viaName = viaContainer.findViewById(R.id.name);
            }
            ViewGroup vDest = itemView.findViewById(R.id.to);
            toIcon = vDest.findViewById(R.id.img);
            toName = vDest.findViewById(R.id.name);

            // The start and end icons never change from row to row, so they are set once here
            // rather than on each bind.
            fromIcon.setImageResource(R.drawable.ic_place_start_24dp);
            toIcon.setImageResource(R.drawable.ic_place_end_24dp);
        }

        public void bindView(CharSequence fromStr, CharSequence toStr, @Nullable CharSequence viaStr) {
            fromName.setText(fromStr);
            toName.setText(toStr);
            // Visibility is set in both branches because holders are reused; otherwise a row
            // without a via could inherit a visible via block from an earlier row.
            if (viaContainer != null) {
                if (viaStr == null) {
                    viaContainer.setVisibility(View.GONE);
                } else {
                    viaContainer.setVisibility(View.VISIBLE);
                    viaName.setText(viaStr);
                }
            }
        }
    }
}

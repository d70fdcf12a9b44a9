/*
 * Renders an error row for items whose type code is 7, using a layout whose root view is itself an
 * ErrorView. Each bind passes that view either the item's stored exception or, when there is none,
 * the item's error message. The exception takes precedence: an item that carries both shows only
 * the exception-based error.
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
import com.is.android.components.view.error.ErrorView;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2ErrorAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;

    public TripResultsV2ErrorAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Claims a position only when its item's type code is 7; position must be a valid index
        // into items.
        return items.get(position).getTripResultV2AdapterItemType() == 7;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.base_error_view, viewGroup, false);
        return new TripResultsV2ErrorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {

        TripResultsV2ErrorAdapterDelegate.TripResultsV2ErrorHolder holder =
                (TripResultsV2ErrorAdapterDelegate.TripResultsV2ErrorHolder) viewHolder;
        TripResultV2AdapterItem item = items.get(position);

        // The message branch runs only when no exception is stored.
        if (item.getErrorException() != null) {
            holder.errorView.setError(item.getErrorException());
        } else {
            holder.errorView.setError(0, item.getErrorMsg());
        }
    }

    static class TripResultsV2ErrorHolder extends RecyclerView.ViewHolder {

        public ErrorView errorView;

        public TripResultsV2ErrorHolder(View view) {
            super(view);
            // The holder casts the inflated root directly, so base_error_view must have an
            // ErrorView as its root or this cast throws ClassCastException.
            errorView = (ErrorView) view;
        }
    }
}

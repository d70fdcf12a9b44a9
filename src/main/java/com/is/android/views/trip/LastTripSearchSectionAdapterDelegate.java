/*
 * Creates and binds header rows for items of TYPE_TITLE, showing the item's section title in the
 * inflated header layout. The title holder treats the whole row view as its text view.
 */
package com.is.android.views.trip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;

import java.util.List;

public class LastTripSearchSectionAdapterDelegate extends AdapterDelegate<List<LastTripSearchAdapterItem>> {
    private LayoutInflater inflater;

    public LastTripSearchSectionAdapterDelegate(@NonNull Activity act) {
        inflater = act.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<LastTripSearchAdapterItem> items, int position) {
        // Only title rows are claimed here; trip rows go to the trip delegate.
        return items.get(position).getType() == LastTripSearchAdapterItem.TYPE_TITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.trip_first_search_last_trip_searches_header, parent, false);
        return new TitleHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull List<LastTripSearchAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TitleHolder holderItem = (TitleHolder) holder;
        LastTripSearchAdapterItem item = items.get(position);
        // A title item built from an int type has a null title, which is passed straight to
        // setText and shows as empty text.
        holderItem.bindView(item.getSectionTitle());
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView sectionTitleTV;

        public TitleHolder(View itemView) {
            super(itemView);
            // The header layout's root view must itself be a TextView, or this cast throws
            // ClassCastException when the holder is created.
            sectionTitleTV = (TextView) itemView;
        }

        public void bindView(String sectionTitle) {
            sectionTitleTV.setText(sectionTitle);
        }
    }
}

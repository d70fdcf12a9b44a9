/*
 * Renders section header rows in the trip results list. Items of type code 1 are claimed and
 * inflated from the section layout. Each is bound by copying the item's section name into the
 * header text. Headers get no click handling.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2SectionAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    /**
     * Taken from the Activity once and used for every header inflated.
     */
    private LayoutInflater inflater;

    public TripResultsV2SectionAdapterDelegate(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // item type of a section header
        return items.get(position).getTripResultV2AdapterItemType() == 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // the RecyclerView adds the view itself.
        return new SectionHolder(inflater.inflate(R.layout.trip_results_v2_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SectionHolder sectionHolder = (SectionHolder)holder;
        TripResultV2AdapterItem result = items.get(position);

        sectionHolder.textSectionName.setText(result.getSectionName());
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView textSectionName;

        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so each rebind only sets text.
            textSectionName = itemView.findViewById(R.id.text_section_name);
        }
    }
}

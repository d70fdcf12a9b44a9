/*
 * Filters the adapter's event rows by name: performFiltering builds the list of matches, and
 * publishResults hands it to the adapter and then redraws the list.
 */
package com.is.android.views.events;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventFilter extends Filter {
    private EventAdapter adapter;

    public EventFilter(EventAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Lowercased with the default locale, as matchEventName does with names, so case is
        // ignored: 'Jazz' becomes 'jazz' and matches 'Summer JAZZ night'. An empty query matches
        // every event, because every string contains the empty string.
        final String query = constraint.toString().toLowerCase(Locale.getDefault());
        FilterResults filterResults = new FilterResults();
        List<EventModel> events = adapter.getItems(EventModel.TYPE_EVENT);
        if (events == null) {
            return filterResults;
        }
        int count = events.size();
        final List<EventModel> nList = new ArrayList<>();

        EventModel eventModel;
        for (int i = 0; i < count; i++) {
            eventModel = events.get(i);
            if (eventModel.matchEventName(query)) {
                nList.add(eventModel);
            }
        }
        filterResults.values = nList;
        filterResults.count = nList.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setFilteredData((List<EventModel>) results.values);
        adapter.notifyDataSetChanged();
    }
}

/*
 * Recycler adapter for the events list that keeps the full list of event rows apart from the list
 * on screen. EventFilter reads rows from the full list through getItems and hands its matches to
 * setFilteredData. The filter text, set beforehand, decides whether the full list, the matches or
 * an empty-results state is shown.
 */
package com.is.android.views.events;

import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends ListDelegationAdapter<List<EventModel>> implements Filterable {

    private List<EventModel> eventItems;
    private EventMVP.View eventView;
    private EventFilter eventFilter;
    private String filterText;
    private List<EventModel> filteredItems;

    public EventAdapter(AdapterDelegatesManager<List<EventModel>> manager,
                        EventMVP.View eventView) {
        super(manager);
        init();
        eventFilter = new EventFilter(this);
        eventItems = new ArrayList<>();
        this.eventView = eventView;

    }

    private void init() {
        // Stable ids stay off: getItemId does not identify an item across data changes.
        setHasStableIds(false);
    }


    public void setEventItems(List<EventModel> eventItems) {
        this.eventItems = eventItems;
        setItems(this.eventItems);
    }

    /**
     * Null or empty filter text restores the full list. With a query and no matches, the view is
     * only asked for its empty state and the shown items stay as they were. No notify happens
     * here; EventFilter calls notifyDataSetChanged right after.
     */
    public void setFilteredData(List<EventModel> items) {
        filteredItems = items;
        if (TextUtils.isEmpty(filterText)) {
            eventView.hideLoading();
            setItems(eventItems);
        } else {
            if (filteredItems == null || filteredItems.isEmpty()) {
                eventView.showEmptyResults();
            } else {
                setItems(filteredItems);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return eventFilter;
    }

    /**
     * Searches the full list, not the shown one, so each query starts from all rows.
     */
    List<EventModel> getItems(int itemType) {
        List<EventModel> eventModels = new ArrayList<>();
        for (EventModel eventModel : eventItems) {
            if (eventModel.getType() == itemType) {
                eventModels.add(eventModel);
            }
        }
        return eventModels;
    }

    public void setFilterText(String text) {
        this.filterText = text;
    }

    /**
     * Returns null for an out-of-range index, or when no items are set, instead of throwing.
     */
    public EventModel getItem(int i) {
        int size = items == null ? 0 : items.size();
        if (i < 0 || i >= size)
            return null;

        return items.get(i);
    }
}

/*
 * Backs the roadmap timeline list with a delegate-driven adapter and records where the first
 * departure item and the first arrival item sit in the current list. Every call to setItems,
 * including the one made by the constructor, recomputes both positions. Rows before the departure
 * count as header rows and rows after the arrival count as footer rows. Step rows can be looked up
 * by adapter position.
 */
package com.is.android.views.roadmapv2.timeline;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem;

import java.util.List;

public class RoadMapV2TimelineAdapter extends ListDelegationAdapter<List<TimelineAdapterItem>> {

    /**
     * -1 means no departure item was found or the list was null; the header check then answers
     * false for every position.
     */
    private int departureItemIndex = -1;
    private int arrivalItemIndex = -1;

    public RoadMapV2TimelineAdapter(AdapterDelegatesManager<List<TimelineAdapterItem>> delegatesManager, List<TimelineAdapterItem> items) {
        super(delegatesManager);
        setItems(items);
    }

    @Override
    public void setItems(List<TimelineAdapterItem> items) {
        // Both indices are recomputed only here, so changing the list in place without calling
        // setItems leaves them stale.
        super.setItems(items);
        initDepartureItemIndex(items);
        initArrivalItemIndex(items);
    }

    private void initDepartureItemIndex(List<TimelineAdapterItem> items) {
        departureItemIndex = -1;
        if (items != null) {
            // Keeps the first match: with items [header, departure, step, departure] the index is
            // 1.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof TimelineDepartureAdapterItem) {
                    departureItemIndex = i;
                    break;
                }
            }
        }
    }

    private void initArrivalItemIndex(List<TimelineAdapterItem> items) {
        arrivalItemIndex = -1;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof TimelineArrivalAdapterItem) {
                    arrivalItemIndex = i;
                    break;
                }
            }
        }
    }

    public boolean isViewAtPosIsFooter(int pos) {
        // Example: with the arrival at 5, positions 6 and above are footers, while position 5
        // itself is not.
        return arrivalItemIndex != -1 && pos > arrivalItemIndex;
    }

    public boolean isViewAtPosIsHeader(int pos) {
        return departureItemIndex != -1 && pos < departureItemIndex;
    }

    public Step getStepForAdapterPos(int pos) {
        // An out-of-range pos makes the list lookup throw; an item that is not a Step yields null.
        TimelineAdapterItem obj = getItems().get(pos);
        if (obj instanceof Step) {
            return (Step) obj;
        }
        return null;
    }

    public int getDepartureItemIndex() {
        return departureItemIndex;
    }

    public int getArrivalItemIndex() {
        return arrivalItemIndex;
    }
}

/*
 * RecyclerView adapter for the stop selection list, holding lines and stop points in one list and
 * handing rows to the registered delegates. Position lookups return the line or stop point at a
 * position, or null for a position outside the stored step count or an item of the other type.
 */
package com.is.android.views.crowdsourcing;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingAdapterItem;

import java.util.List;

public class CrowdSourcingAdapter extends ListDelegationAdapter<List<CrowdSourcingAdapterItem>> {
	/**
	 * Count of positions the lookups accept; it is set alongside the items and does not have to
	 * equal the list size.
	 */
	private int realStepsCount;

	public CrowdSourcingAdapter(AdapterDelegatesManager<List<CrowdSourcingAdapterItem>> delegatesManager, List<CrowdSourcingAdapterItem> items, int stepsCount) {
		super(delegatesManager);
		setItems(items, stepsCount);
	}

	public void setItems(List<CrowdSourcingAdapterItem> items, int stepsCount) {
		super.setItems(items);
		realStepsCount = stepsCount;
	}

	/**
	 * Returns 0 when the adapter holds no items, whatever count was stored.
	 */
	public int getItineraryStepsCount() {
		if (getItemCount() == 0) {
			return 0;
		}
		return realStepsCount;
	}

	/**
	 * For example, with items [line, stop, stop] and a count of 3, position 0 gives the line and
	 * position 1 gives null.
	 */
	public Line getLineForAdapterPos(int adapterPos) {
		if (adapterPos < 0 || adapterPos >= realStepsCount) return null;
		CrowdSourcingAdapterItem item = getItems().get(adapterPos);
		return item instanceof Line ? (Line) item : null;
	}

	public StopPoint getStopPointForAdapterPos(int adapterPos) {
		if (adapterPos < 0 || adapterPos >= realStepsCount) return null;
		CrowdSourcingAdapterItem item = getItems().get(adapterPos);
		return item instanceof StopPoint ? (StopPoint) item : null;
	}
}

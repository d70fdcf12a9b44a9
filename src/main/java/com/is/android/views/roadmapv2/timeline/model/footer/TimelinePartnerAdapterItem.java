/*
 * Footer model that holds a list of journey partners by reference, with a getter and no setter, so
 * the list instance is fixed after construction.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.domain.trip.TripJourneyPartner;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import java.util.List;

public class TimelinePartnerAdapterItem implements TimelineAdapterItem {
	private List<TripJourneyPartner> partners;

	public TimelinePartnerAdapterItem(List<TripJourneyPartner> partners) {
		this.partners = partners;
	}

	public List<TripJourneyPartner> getPartners() {
		return partners;
	}
}

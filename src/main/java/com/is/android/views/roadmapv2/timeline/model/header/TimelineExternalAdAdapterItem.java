/*
 * Header model that keeps a reference to a journey, set once in the constructor and returned
 * unchanged by its getter.
 */
package com.is.android.views.roadmapv2.timeline.model.header;

import com.is.android.domain.trip.results.Journey;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineExternalAdAdapterItem implements TimelineAdapterItem {

	private Journey journey;

	public TimelineExternalAdAdapterItem(Journey journey) {
		super();
		this.journey = journey;
	}

	public Journey getJourney() {
		return this.journey;
	}

}

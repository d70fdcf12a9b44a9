/*
 * Footer model for the timeline that holds only a mutable flag telling whether the journey
 * includes a bus.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineAccessibilityAdapterItem implements TimelineAdapterItem {
	private boolean journeyHasBus;

	public TimelineAccessibilityAdapterItem(boolean journeyHasBus) {
		this.journeyHasBus = journeyHasBus;
	}

	public boolean isJourneyHasBus() {
		return journeyHasBus;
	}

	public void setJourneyHasBus(boolean journeyHasBus) {
		this.journeyHasBus = journeyHasBus;
	}
}

/*
 * Footer model holding a fare zone, a total cost and a list of fare information, all set once in
 * the constructor with no setters.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import androidx.annotation.Nullable;

import com.is.android.domain.trip.results.JourneyFareInformation;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import java.util.List;

public class TimelinePriceAdapterItem implements TimelineAdapterItem {
	private List<JourneyFareInformation> fareInformations;
	private int totalCost;
	private String farezone;

	public TimelinePriceAdapterItem(String farezone, int totalCost, List<JourneyFareInformation> fareInformations) {
		super();
		this.farezone = farezone;
		this.totalCost = totalCost;
		this.fareInformations = fareInformations;
	}

	public List<JourneyFareInformation> getFareInformations() {
		return fareInformations;
	}

	public int getTotalCost() {
		return totalCost;
	}

	/**
	 * Nullable because the constructor stores whatever farezone it is given without checking it.
	 */
	@Nullable
	public String getFarezone() {
		return farezone;
	}
}

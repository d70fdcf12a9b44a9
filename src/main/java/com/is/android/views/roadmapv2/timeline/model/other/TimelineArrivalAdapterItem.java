/*
 * Timeline model holding the arrival step by reference, replaceable through its setter, with no
 * null check.
 */
package com.is.android.views.roadmapv2.timeline.model.other;

import com.is.android.domain.trip.results.step.Step;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineArrivalAdapterItem implements TimelineAdapterItem {

	private Step arrivalStep;

	public TimelineArrivalAdapterItem(Step step) {
		super();
		this.arrivalStep = step;
	}

	public Step getArrivalStep() {
		return arrivalStep;
	}

	public void setArrivalStep(Step arrivalStep) {
		this.arrivalStep = arrivalStep;
	}

}

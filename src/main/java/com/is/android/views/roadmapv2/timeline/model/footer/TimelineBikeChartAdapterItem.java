/*
 * Footer model for the timeline that wraps a bike elevation profile, held by reference and
 * replaceable through its setter; no null check is applied.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

public class TimelineBikeChartAdapterItem implements TimelineAdapterItem {
	private PathBikeElevation elevation;

	public TimelineBikeChartAdapterItem(PathBikeElevation elevation) {
		this.elevation = elevation;
	}

	public PathBikeElevation getElevation() {
		return elevation;
	}

	public void setElevation(PathBikeElevation elevation) {
		this.elevation = elevation;
	}
}

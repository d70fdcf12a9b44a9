/*
 * Contract for step views that report the Y coordinates used to draw the timeline; the
 * intermediate point arrays may be null.
 */
package com.is.android.views.roadmapv2.timeline.drawing;

import androidx.annotation.Nullable;

public interface TimelineStepDecoratable {
	int getDeparturePointY();

	int getEndStepPoint();

	@Nullable
	int[] getIntermediatesPointsY();

	@Nullable
	float[] getIntermediatesPointsYVisibility();
}
